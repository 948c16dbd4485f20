// Stand-in for the Android support library class android.support.v7.widget.LinearLayoutManager, built on the
// framework classes: the RecyclerView stand-in stacks its items in one vertical or horizontal line.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /** Room laid out beyond the visible area; this RecyclerView lays out every item anyway. */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
