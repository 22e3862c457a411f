/*
 * Stand-in for aurelhubert's AHBottomNavigationViewPager (served with AHBottomNavigation 2.1.0, which the code
 * cannot use as a whole): a support ViewPager whose swiping can be turned off, so only the bottom bar turns pages.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose paging by touch can be switched off. */
public class AHBottomNavigationViewPager extends ViewPager {

    private boolean pagingEnabled;

    public AHBottomNavigationViewPager(Context context) {
        super(context);
    }

    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
