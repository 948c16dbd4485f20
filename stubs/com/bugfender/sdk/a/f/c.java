// Stand-in for the Bugfender SDK's internal crash record (not served here), used by
// com.bugfender.sdk.a.f.a/b: a(thread, throwable) records an uncaught exception and e() renders it
// as a small JSON text {"title","message","raw","thread","date"}.
package com.bugfender.sdk.a.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class c {
    private final String title;
    private final String message;
    private final String raw;
    private final String thread;
    private final String date;

    private c(String title, String message, String raw, String thread, String date) {
        this.title = title;
        this.message = message;
        this.raw = raw;
        this.thread = thread;
        this.date = date;
    }

    public static c a(Thread thread, Throwable throwable) {
        String title = throwable == null ? "" : throwable.getClass().getName();
        String message = throwable == null || throwable.getMessage() == null ? "" : throwable.getMessage();
        StringWriter raw = new StringWriter();
        if (throwable != null) {
            PrintWriter writer = new PrintWriter(raw);
            throwable.printStackTrace(writer);
            writer.flush();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new c(title, message, raw.toString(), thread == null ? "" : thread.getName(), format.format(new Date()));
    }

    public String e() {
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("message", message);
            json.put("raw", raw);
            json.put("thread", thread);
            json.put("date", date);
            return json.toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
