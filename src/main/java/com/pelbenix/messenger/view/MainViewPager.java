/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false it neither handles
 * nor intercepts touches, so the page stays put and touches go on to the children.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.ErrorLogger;

public class MainViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When paging is off, the parent's intercept logic is skipped. An
            // IllegalArgumentException from it is logged and treated as no intercept.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
