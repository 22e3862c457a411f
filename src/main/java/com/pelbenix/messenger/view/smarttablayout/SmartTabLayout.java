/*
 * setViewPager builds one tab per adapter page, and clicking a tab goes to its page. It also
 * registers a pager listener that moves the indicator, scrolls the row to center the current tab
 * and forwards every event to pageChangeListener. TabStrip holds the selected index and offset and
 * draws the indicator under the tabs, sliding it toward the next tab as the offset grows. Tabs
 * come from the TabViewFactory if one is set, else from the TabIconProvider, else a text view with
 * the page title is used.
 */
package com.pelbenix.messenger.view.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TabIconProvider;
import unnamed.TabViewFactory;

/**
 * Row of tabs bound to a ViewPager: a tap on a tab shows its page, and a line under the tabs
 * follows the pager as it scrolls.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view. setFillViewport stretches it to at least the view's
     * width, so the equal-weight tabs share that width.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private TabViewFactory tabViewFactory;
    private TabIconProvider tabIconProvider;
    /**
     * Read at each pager event, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The two overloads exclude each other, and either one only shapes tabs built by a later
     * setViewPager.
     */
    public void setCustomTabView(TabViewFactory factory) {
        tabViewFactory = factory;
        tabIconProvider = null;
    }

    public void setCustomTabView(TabIconProvider provider) {
        tabIconProvider = provider;
        tabViewFactory = null;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Old tabs are removed first. A null pager, or one without an adapter, leaves the row empty,
     * so set the adapter before calling this.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left, and positionOffset is the fraction from 0 to 1
                // of the way toward the next page.
                tabStrip.onScrolled(position, positionOffset);
                scrollToTab(position, positionOffset);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selection resets the offset and dims every other tab to 0.6 alpha.
                tabStrip.select(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(i, adapter);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A zero width with weight 1 gives each tab an equal share.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the current page at once, before any pager event arrives.
        tabStrip.select(pager.getCurrentItem());
    }

    private View createTab(int position, PagerAdapter adapter) {
        if (tabViewFactory != null) {
            return tabViewFactory.createTabView(tabStrip, position, adapter);
        }
        if (tabIconProvider != null) {
            return tabIconProvider.createTabIcon(tabStrip, position, adapter);
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setAllCaps(true);
        text.setText(adapter.getPageTitle(position));
        return text;
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Example: a tab at left 400 that is 200 wide, with offset 0.5, in a 500 px view gives
            // x = 400 + 100 - 150 = 350.
            int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            // Clamped at 0 for the first tabs, which cannot be centered.
            scrollTo(Math.max(0, x), 0);
        }
    }

    /** The tabs and the selection line under them. */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selected;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this enables it so the indicator is drawn.
            setWillNotDraw(false);
            indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
            TypedValue value = new TypedValue();
            int color = 0xffffffff;
            // Falls back to white when the theme lacks colorAccent or it does not resolve to a
            // color value.
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                color = value.data;
            }
            indicatorPaint.setColor(color);
        }

        void onScrolled(int position, float positionOffset) {
            // While scrolling, selected follows the page on the left, not the chosen tab.
            selected = position;
            offset = positionOffset;
            invalidate();
        }

        void select(int position) {
            selected = position;
            offset = 0f;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
                getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selected + 1);
            // Example: a tab at 0 to 200 and the next at 200 to 400, with offset 0.25, puts the
            // line at 50 to 250.
            if (next != null && offset > 0f) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
