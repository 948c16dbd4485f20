/*
 * Gson deserializer that parses a JSON string into a Joda DateTime. It uses one formatter, fixed
 * to the US locale and built once in the constructor.
 */
package com.zendeto.androidlelibrary;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CustomDateDeserializer implements JsonDeserializer<DateTime> {

    private DateTimeFormatter formatter;

    public CustomDateDeserializer() {
        this(false);
    }

    /**
     * When withUTC is true, parsed values are placed in the UTC zone; otherwise the formatter
     * keeps its default zone.
     */
    public CustomDateDeserializer(Boolean withUTC) {

        if (withUTC) {
            formatter = DateTimeFormat.forPattern("").withLocale(Locale.US).withZoneUTC();
        } else {
            formatter = DateTimeFormat.forPattern("").withLocale(Locale.US);
        }
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        // Any failure, including a non-string element, is printed and then rethrown as
        // JsonParseException, so Gson reports it as a parse error.
        try {
            return formatter.parseDateTime(json.getAsString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }
    }

}
