// Stand-in for the Android support library class android.support.design.widget.TabLayout, built on the framework
// LinearLayout: one equally wide, clickable tab per page of the ViewPager given to setupWithViewPager, titled
// with the adapter's page title or showing a custom view; selecting a tab switches the pager's page, and the
// tab of the pager's current page is in the selected state.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public static final class Tab {
        private final TabLayout parent;
        private final int position;
        final FrameLayout view;

        Tab(TabLayout parent, int position, CharSequence title) {
            this.parent = parent;
            this.position = position;
            view = new FrameLayout(parent.getContext());
            view.setClickable(true);
            view.setOnClickListener(v -> select());
            TextView text = new TextView(parent.getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        public Tab setCustomView(View customView) {
            view.removeAllViews();
            if (customView != null) {
                view.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            view.setSelected(parent.selected == position);
            return this;
        }

        public void select() {
            parent.selectTab(position);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Empty here, so nothing follows a swipe. The library's TabLayout draws a selection
        // indicator that slides with the page.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            markSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        selected = -1;
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are built once from the adapter. The library watches the adapter for changes, but
        // here a later change to its pages leaves the tabs as they were.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(this, i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(pageListener);
        markSelected(pager.getCurrentItem());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, true);
        }
        markSelected(position);
    }

    private void markSelected(int position) {
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
        }
    }
}
