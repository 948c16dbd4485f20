// Stand-in for the Android support library class android.support.v7.widget.StaggeredGridLayoutManager, built on
// the framework classes: the RecyclerView stand-in puts each item in the shortest of spanCount equal lanes.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }
}
