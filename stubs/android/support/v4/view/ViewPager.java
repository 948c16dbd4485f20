// Stand-in for the Android support library class android.support.v4.view.ViewPager, built on the framework
// ViewGroup: keeps the current page and its neighbours (offscreen page limit) instantiated by the PagerAdapter,
// lays the current page over the whole pager and the others beside it, and switches pages on setCurrentItem
// or a horizontal swipe, telling its OnPageChangeListeners.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This ViewPager never calls startUpdate or setPrimaryItem on the PagerAdapter, whereas the
 * support library calls startUpdate before each update and setPrimaryItem with the current page
 * after it.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** Page changes are immediate (no scroll animation), so smoothScroll only names the caller's wish. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && !pages.isEmpty()) {
            return;
        }
        currentItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
            // onPageScrollStateChanged is never called, and onPageScrolled is sent once per change
            // with zero offset, whereas the support library reports dragging and settling states
            // and running offsets while pages move.
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    /** Instantiates the pages within the offscreen limit of the current one and destroys the rest. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(adapter.instantiateItem(this, position), position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private void dataSetChanged() {
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int newPosition = adapter.getItemPosition(page.object);
            if (newPosition == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            } else if (newPosition != PagerAdapter.POSITION_UNCHANGED) {
                page.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
    }

    private Page pageOfView(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = adapter == null ? null : pageOfView(child);
            int offset = page == null ? 0 : (page.position - currentItem) * width;
            int left = getPaddingLeft() + offset;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return adapter != null;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    // Pages stay put while the finger moves and switch only on release, by
                    // distance beyond the touch slop, whereas the support library drags pages with
                    // the finger and also weighs fling velocity.
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1), true);
                }
                return true;
            default:
                return true;
        }
    }
}
