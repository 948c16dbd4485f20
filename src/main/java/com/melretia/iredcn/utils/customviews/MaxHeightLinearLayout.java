/*
 * Caps a LinearLayout's measured height at a number of dp, read from the maxHeightDp attribute or
 * set later through setMaxHeightDp; zero or less means no cap. Only the two-argument constructor
 * reads the attribute, so the other two start uncapped.
 */
package com.melretia.iredcn.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melretia.iredcn.R;

public class MaxHeightLinearLayout extends LinearLayout
{
    private int maxHeightDp;

    public MaxHeightLinearLayout(Context context)
    {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightLinearLayout, 0, 0);
        try
        {
            maxHeightDp = arr.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        }
        finally
        {
            arr.recycle();
        }
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Replaces the parent's height spec with AT_MOST the cap, so the layout may be shorter
        // than the cap but is measured no taller; at density 2.0 a 200dp cap becomes 400px.
        if (maxHeightDp > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(maxHeightDp), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeightDp(int maxHeightDp)
    {
        this.maxHeightDp = maxHeightDp;
        // Starts a new measure pass so the new cap applies at once.
        requestLayout();
    }

    private int dpToPx(int dp)
    {
        // Rounds to the nearest pixel: 25dp at density 1.5 gives 37.5, which rounds to 38.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
