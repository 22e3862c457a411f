/*
 * Bridges search input to the current page. isSelected searches or filters at once, while
 * isEnabled schedules a MainActivity$34$1 through the activity's pendingAction so only the latest
 * query runs.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.ContactListFragment;
import unnamed.MarketFragment2;
import unnamed.ItemChecker;

final class MainActivity$34 implements ItemChecker {
	final MainActivity	activity;

	MainActivity$34(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean isSelected(String text) {
		// Market search is called with true here, whereas the deferred path passes false; fragment
		// types other than market and contact list are ignored.
		if (activity.pagerAdapter.currentFragment instanceof MarketFragment2) {
			((MarketFragment2) activity.pagerAdapter
					.currentFragment).search(text, true);
		} else if (activity.pagerAdapter
				.currentFragment instanceof ContactListFragment) {
			((ContactListFragment) activity.pagerAdapter
					.currentFragment).filter(text);
		}
		return true;
	}

	@Override
	public final boolean isEnabled(String query) {
		// Replace any pending search with a new delayed one
		if (activity.pendingAction != null) {
			AppUtils.cancelRunOnUIThread(activity.pendingAction);
			activity.pendingAction = null;
		}
		activity.pendingAction = new MainActivity$34$1(this, query);
		// selectedTab is passed as the second argument, and the deferred runnable resets it, so
		// each query is scheduled with the value left by the previous one.
		AppUtils.runOnUIThread(activity.pendingAction,
				activity.selectedTab);
		return false;
	}
}
