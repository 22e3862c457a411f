/*
 * Blocks all touch handling, so pages change only through calls such as setCurrentItem. The
 * constructors swap the pager's private scroller for a NonSwipeableScroller using reflection.
 */
package com.pelbenix.messenger.tosan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

import unnamed.NonSwipeableScroller;

/**
 * ViewPager of the payment steps: the user cannot swipe, pages change only from code at a fixed pace.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
        setScroller();
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the page's own children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores drags on the pager itself, so a swipe never turns the page.
        return false;
    }

    private void setScroller() {
        // ViewPager keeps its scroller private; the fixed-duration one replaces it.
        try {
            // The field is looked up by name. If it cannot be found or set, the exception is
            // swallowed below.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new NonSwipeableScroller(this, getContext()));
        } catch (Exception e) {
            // The default scroller stays in place.
        }
    }
}
