/*
 * Reduces the text size so the whole string, measured on one line, fits between the left and right
 * paddings, with the size read at construction as the ceiling. Measuring, text changes and size
 * changes each pass the text plus a width and height to refitText. A zero or negative width or
 * height skips the step, so calls made before the first layout change nothing.
 */
package com.melretia.iredcn.utils.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.support.bugfender.MyBugfender;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

// TextView that shrinks its text size when the text is wider than the
// available space, never growing beyond the initial text size.
public class FontFitTextView extends AppCompatTextView
{
    /**
     * Text size in pixels as read at construction, from XML or the theme default; any computed
     * size above it is clamped down to it.
     */
    private float MAX_TEXT_SIZE = 0;
    private static final String TAG = FontFitTextView.class.getName();

    public FontFitTextView(Context context)
    {
        this(context, null);
    }

    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        MAX_TEXT_SIZE = getTextSize();
        MyBugfender.Log.d(TAG, "OLD TextSize = > " + getTextSize());
    }

    private void refitText(String text, int width, int height)
    {
        if (width > 0 && height > 0)
        {
            MyBugfender.Log.d(TAG, "textWidth = > " + width);
            MyBugfender.Log.d(TAG, "textHeight = > " + height);

            float availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            float availableHeight = height - this.getPaddingTop() - this.getPaddingBottom();

            MyBugfender.Log.d(TAG, "availableWidth = > " + availableWidth);
            MyBugfender.Log.d(TAG, "availableHeight = > " + availableHeight);

            TextPaint textPaint = this.getPaint();

            Rect bounds = new Rect();
            // Bounds of the whole string laid out on one line, in pixels at the current text size.
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float widthsize = bounds.width();
            float heightsize = bounds.height();

            MyBugfender.Log.d(TAG, "Text Length = > " + text.length());
            MyBugfender.Log.d(TAG, "widthsize = > " + widthsize);
            MyBugfender.Log.d(TAG, "heightsize = > " + heightsize);

            if (widthsize > availableWidth)
            {
                // Scales linearly with width: at 40px with 200px available and 250px measured, the
                // new size is 40 * 200 / 250 = 32px.
                float TextSize = getTextSize() * availableWidth / widthsize;
                MyBugfender.Log.d(TAG, "TextSize = > " + TextSize);
                // COMPLEX_UNIT_PX because the computed size is already in pixels; passing it as sp
                // would scale it a second time by the font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (TextSize > MAX_TEXT_SIZE) ? MAX_TEXT_SIZE : TextSize);
            } // else Text will fit into available text width
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come straight from the parent's specs, whatever their mode, not from what the
        // first measure produced.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        refitText(this.getText().toString(), parentWidth, parentHeight);
        // Measures again so the view's dimensions reflect any size refitText just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after)
    {
        // Uses the current view size, which is zero before the first layout, so nothing changes
        // until then.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw || h != oldh)
        {
            refitText(this.getText().toString(), w, h);
        }
    }
}
