package com.melretia.iredcn.utils.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * {@link LinearLayoutManager} that lays out the given extra space beyond the visible area, so that rows are
 * made before they scroll into view.
 */
public class PreCachingLinearLayoutManager extends LinearLayoutManager {

    private int extraLayoutSpace = -1;

    public PreCachingLinearLayoutManager(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
