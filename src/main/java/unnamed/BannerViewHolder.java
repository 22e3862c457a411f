/*
 * Holds a feed banner: a FrameLayout that fills the list width and carries an auto-scrolling
 * pager, which FeedAdapter gives a new looping carousel adapter and starts on every bind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.pelbenix.messenger.app.SmsApp;

final class BannerViewHolder extends BaseViewHolder3 {
    AutoScrollViewPager pager;

    BannerViewHolder(FeedAdapter owner, FrameLayout view) {
        super(owner, view);
        RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams1);
        pager = new AutoScrollViewPager(owner.activity);
        pager.setInterval(3 * 1000);
        pager.setDirection(SmsApp.connectionState);
        // The pager is as wide as the screen and half as tall, so a 1080 px wide screen gives a
        // 1080 × 540 pager.
        view.addView(pager, new FrameLayout.LayoutParams(AppUtils.screenSize.x, (int) (AppUtils.screenSize.x * 0.5f)));
    }
}
