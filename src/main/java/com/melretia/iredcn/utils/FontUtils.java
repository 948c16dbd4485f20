/*
 * Wraps a text in a SpannableString whose single span sets its font. A bundled font resource is
 * used when one matches the file name, and otherwise the name is treated as a font family. FONT
 * holds the file names callers pass in.
 */
package com.melretia.iredcn.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.TypefaceSpan;

/**
 * 
 * Helper for applying a font to a text.
 */
public class FontUtils {
    /**
     * For non-empty text, fontPath must not be null. ".ttf" is stripped before the lookup, so
     * "roboto_medium_app.ttf" looks for the resource roboto_medium_app. getIdentifier returns 0
     * when nothing matches.
     */
    public static SpannableString getSpannableFont(final Context context, final String text, final String fontPath) {
        if (!TextUtils.isEmpty(text)) {
            final SpannableString s = new SpannableString(text);
            // The font file is the font resource (res/font) of the same name; without one it is taken as a family name.
            final int fontId = context.getResources().getIdentifier(fontPath.replace(".ttf", ""), "font", context.getPackageName());
            // The span covers the whole text and is exclusive at both ends, so text inserted at
            // either edge does not take the font.
            s.setSpan(fontId == 0 ? new TypefaceSpan(fontPath) : new FontSpan(ResourcesCompat.getFont(context, fontId)),
                    0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else
            return new SpannableString("");
    }

    /**
     * Sets the typeface for both drawing and measuring, so widths used for layout match the glyphs
     * that are drawn.
     */
    private static final class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        private FontSpan(final Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(final TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(final TextPaint paint) {
            paint.setTypeface(typeface);
        }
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
