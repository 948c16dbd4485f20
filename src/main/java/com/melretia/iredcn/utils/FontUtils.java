package com.melretia.iredcn.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

/**
 * 
 * Helper for applying a font to a text.
 */
public class FontUtils {
    public static SpannableString getSpannableFont(final Context context, final String text, final String fontPath) {
        if (!TextUtils.isEmpty(text)) {
            final SpannableString s = new SpannableString(text);
            s.setSpan(new TypefaceSpan(fontPath), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else
            return new SpannableString("");
    }

    /**
     * 
     * Font name
     */
    public static final class FONT {

        /**
         * Roboto Regular
         */
        public static final String ROBOTO_REGULAR = "roboto_regular.ttf";
        /**
         * Roboto Medium
         */
        public static final String ROBOTO_MEDIUM = "roboto_medium_app.ttf";

    }
}
