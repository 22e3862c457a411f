/*
 * Scroller with a decelerating interpolator that fixes every scroll's duration and keeps a
 * reference to its pager.
 */
package unnamed;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.pelbenix.messenger.tosan.NonSwipeableViewPager;

/**
 * Scroller that always scrolls with a fixed duration of 350 ms.
 */
public final class NonSwipeableScroller extends Scroller {
    final NonSwipeableViewPager pager;

    public NonSwipeableScroller(NonSwipeableViewPager viewPager, Context context) {
        super(context, new DecelerateInterpolator());
        this.pager = viewPager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded, so scrolls of any distance take the same time.
        super.startScroll(startX, startY, dx, dy, 350);
    }
}
