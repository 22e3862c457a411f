/*
 * Stand-in for trinea's AutoScrollViewPager, which Maven Central does not serve: a support ViewPager that, once
 * startAutoScroll() is called, moves to the next (or previous) page every interval milliseconds on the main thread,
 * wrapping at the ends, and stops while detached from its window.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns its pages by itself. */
public class AutoScrollViewPager extends ViewPager {

    /** Direction value that turns to the previous page; any other value turns to the next one. */
    private static final int LEFT = 0;

    private long interval = 1500;
    private int direction = 1;
    private boolean scrolling;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
                if (next < 0) {
                    setCurrentItem(count - 1, false);
                } else if (next >= count) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Touches do not pause the turning here, while the library's pager stops auto-scroll on touch
     * by default. The wrap at either end also jumps without animation, where the library animates
     * it by default.
     */
    public void startAutoScroll() {
        scrolling = true;
        removeCallbacks(turnPage);
        postDelayed(turnPage, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(turnPage);
            postDelayed(turnPage, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
