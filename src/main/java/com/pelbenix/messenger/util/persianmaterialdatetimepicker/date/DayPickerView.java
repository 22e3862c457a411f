/*
 * ListView of months that passes each scroll-state change to a ScrollStateRunnable built with this
 * view. It can fill itself with a MonthAdapter whose createMonthView returns plain MonthView
 * instances. Dividers and the scroll bar are turned off.
 */
package com.pelbenix.messenger.util.persianmaterialdatetimepicker.date;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.DatePickerController;
import unnamed.MonthAdapter;
import unnamed.ScrollStateRunnable;

/**
 * Scrolling list of MonthViews; when a fling comes to rest it snaps to the nearest month.
 */
public class DayPickerView extends ListView implements AbsListView.OnScrollListener {

    public static int topOffset = -1;

    public int currentScrollState;
    public int previousScrollState;
    /**
     * Bound to the looper of the thread that constructs the view. It is public, so code outside
     * the view can post to it.
     */
    public final Handler scrollHandler = new Handler();
    private final ScrollStateRunnable scrollStateRunnable = new ScrollStateRunnable(this);

    public DayPickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        // The view listens to its own scrolling, so onScrollStateChanged receives every state
        // change.
        setOnScrollListener(this);
    }

    public DayPickerView(Context context, DatePickerController controller) {
        this(context, (AttributeSet) null);
        setAdapter(new MonthAdapter(context, controller) {
            @Override
            public MonthView createMonthView(Context context) {
                return new MonthView(context);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state, idle included, is handed on unchanged; onScroll below does nothing.
        scrollStateRunnable.scheduleScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
