// Stand-in for the Android support library class android.support.v7.widget.RecyclerView, built on the framework
// ViewGroup: it creates and binds a holder for every adapter item (re-using holders of the same view type when
// the data set changes), and its LayoutManager lays them out in one line (LinearLayoutManager) or in equal lanes
// (StaggeredGridLayoutManager), with the item decorations' offsets and drawing. It does not scroll or recycle
// items out of sight.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding is eager here: setAdapter, notifyDataSetChanged and notifyItemChanged call
 * onBindViewHolder at once, inside the call, for the items concerned, whereas the support library
 * marks holders invalid and binds them during its next layout pass, and only for items it lays
 * out.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.bindItem(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

    }

    /** Orientation, lane count and direction; the RecyclerView does the measuring and placing. */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int spanCount = 1;
        boolean reverseLayout;
        RecyclerView recyclerView;

        void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder holder;
        final Rect decorInsets = new Rect();
        int laneOffset;
        int lineOffset;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---- public API ----

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            // The support library throws IllegalArgumentException when the manager is already
            // attached to another RecyclerView; here it is moved without complaint and the other
            // view keeps its reference to it.
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void setItemAnimator(ItemAnimator animator) {
        // items change without animation
    }

    public void setItemViewCacheSize(int size) {
        // every item keeps its bound holder; there is nothing more to cache
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // the size is measured from the items in any case
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = ((LayoutParams) child.getLayoutParams()).holder;
        return holder == null ? -1 : holder.position;
    }

    // ---- holders ----

    /** Re-binds every item, re-using the previous holders of each view type. */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        Map<Integer, ArrayDeque<ViewHolder>> spare = new HashMap<>();
        for (ViewHolder holder : holders) {
            spare.computeIfAbsent(holder.itemViewType, k -> new ArrayDeque<>()).add(holder);
        }
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ArrayDeque<ViewHolder> sameType = spare.get(type);
            ViewHolder holder = sameType == null || sameType.isEmpty() ? null : sameType.poll();
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
            ((LayoutParams) holder.itemView.getLayoutParams()).holder = holder;
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bindItem(int position) {
        if (position < 0 || position >= holders.size() || adapter.getItemViewType(position) != holders.get(position).itemViewType) {
            bindAll();
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
        invalidate();
    }

    // ---- layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Measures every item and places it in the shortest lane ("line" = scroll direction, "lane" = across it);
     * the places are kept in the items' LayoutParams for onLayout.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = layoutManager.orientation == VERTICAL;
        int acrossSpec = vertical ? widthSpec : heightSpec;
        int alongSpec = vertical ? heightSpec : widthSpec;
        int acrossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int alongPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int acrossMode = MeasureSpec.getMode(acrossSpec);
        int lanes = Math.max(1, layoutManager.spanCount);
        int laneSize = Math.max(0, MeasureSpec.getSize(acrossSpec) - acrossPadding) / lanes;
        int laneSpec = acrossMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(laneSize, acrossMode);
        int lineSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int[] laneLength = new int[lanes];
        int widestItem = 0;
        int count = getChildCount();
        for (int n = 0; n < count; n++) {
            // With reverseLayout the last item is placed first, at the top or left, so a list
            // shorter than the view starts at the padding edge; the support library lays reversed
            // items out from the bottom or right end instead.
            View child = getChildAt(layoutManager.reverseLayout ? count - 1 - n : n);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            insets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, child, this, state);
                insets.left += offsets.left;
                insets.top += offsets.top;
                insets.right += offsets.right;
                insets.bottom += offsets.bottom;
            }
            int left = lp.leftMargin + insets.left, top = lp.topMargin + insets.top;
            int horizontal = left + lp.rightMargin + insets.right;
            int verticalUsed = top + lp.bottomMargin + insets.bottom;
            if (vertical) {
                child.measure(getChildMeasureSpec(laneSpec, horizontal, lp.width),
                        getChildMeasureSpec(lineSpec, verticalUsed, lp.height));
            } else {
                child.measure(getChildMeasureSpec(lineSpec, horizontal, lp.width),
                        getChildMeasureSpec(laneSpec, verticalUsed, lp.height));
            }
            int lane = 0;
            for (int i = 1; i < lanes; i++) {
                if (laneLength[i] < laneLength[lane]) {
                    lane = i;
                }
            }
            int alongSize = vertical ? child.getMeasuredHeight() + verticalUsed : child.getMeasuredWidth() + horizontal;
            int acrossSize = vertical ? child.getMeasuredWidth() + horizontal : child.getMeasuredHeight() + verticalUsed;
            lp.lineOffset = laneLength[lane] + (vertical ? top : left);
            lp.laneOffset = lane * laneSize + (vertical ? left : top);
            laneLength[lane] += alongSize;
            widestItem = Math.max(widestItem, acrossSize);
        }
        int longestLane = 0;
        for (int length : laneLength) {
            longestLane = Math.max(longestLane, length);
        }
        int along = resolveSize(longestLane + alongPadding, alongSpec);
        int across = acrossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(acrossSpec)
                : resolveSize(widestItem * lanes + acrossPadding, acrossSpec);
        setMeasuredDimension(vertical ? across : along, vertical ? along : across);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        boolean vertical = layoutManager.orientation == VERTICAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + (vertical ? lp.laneOffset : lp.lineOffset);
            int y = getPaddingTop() + (vertical ? lp.lineOffset : lp.laneOffset);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    // ---- decoration drawing ----

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }
}
