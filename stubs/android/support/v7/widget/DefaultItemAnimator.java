// Stand-in for the Android support library class android.support.v7.widget.DefaultItemAnimator, built on the
// framework classes; the RecyclerView stand-in changes items without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    public DefaultItemAnimator() {
    }
}
