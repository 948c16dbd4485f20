/*
 * Gives each item of a vertical list spacing on the left, right and top, plus at the bottom for
 * the last item only. Neighbours are therefore one spacing apart, not two.
 */
package com.melretia.iredcn.utils.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same spacing around and between the items of a vertical list. */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public EqualSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
        // With 5 items, only position 4 gets bottom spacing.
        outRect.bottom = position == state.getItemCount() - 1 ? spacing : 0;
    }
}
