/*
 * Keeps the bottom navigation in step with the pager: each selected page position is passed to
 * bottomNavigation.setCurrentItem, while scroll and scroll-state events are ignored.
 */
package com.pelbenix.messenger.activity;

import android.support.v4.view.ViewPager;

final class MainActivity$33 implements ViewPager.OnPageChangeListener {
	final MainActivity	activity;

	MainActivity$33(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.bottomNavigation.setCurrentItem(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
