/*
 * Deferred search for one query, created by MainActivity$34. It acts only while it is still the
 * activity's pendingAction, so a newer query turns an older one into a no-op. It routes the query
 * by the current fragment type, sets selectedTab and clears pendingAction.
 */
package com.pelbenix.messenger.activity;

import unnamed.ContactListFragment;
import unnamed.ErrorLogger;
import unnamed.MarketFragment2;
import unnamed.ConversationListFragment;

final class MainActivity$34$1 implements Runnable {
	final MainActivity$34	outer;
	final String	query;

	MainActivity$34$1(MainActivity$34 outer, String query) {
		this.outer = outer;
		this.query = query;
	}

	@Override
	public final void run() {
		if (this == outer.activity.pendingAction) {
			if (outer.activity.pagerAdapter
					.currentFragment instanceof ConversationListFragment) {
				try {
					outer.activity.selectedTab = 1000;
					// Nothing loads when navigator is null; an empty query loads the fixed
					// GENERATEFIRSTVIEW key instead of the query text.
					if (outer.activity.navigator != null)
						if (query.length() > 0)
							outer.activity.navigator
									.load(query);
						else
							outer.activity.navigator
									.load("GENERATEFIRSTVIEW");
				} catch (InterruptedException e) {
					ErrorLogger.log(e);
				}
			} else if (outer.activity.pagerAdapter
					.currentFragment instanceof ContactsFragment) {
				// selectedTab becomes 200 for contacts and the contact list and 1000 for the
				// conversation list and market; MainActivity$34 passes this value when it
				// schedules the next query.
				outer.activity.selectedTab = 200;
				((ContactsFragment) outer.activity.pagerAdapter
						.currentFragment)
						.setSearchQuery(query);
			} else if (outer.activity.pagerAdapter
					.currentFragment instanceof ContactListFragment) {
				outer.activity.selectedTab = 200;
				((ContactListFragment) outer.activity.pagerAdapter
						.currentFragment).filter(query);
			} else if (outer.activity.pagerAdapter
					.currentFragment instanceof MarketFragment2) {
				outer.activity.selectedTab = 1000;
				((MarketFragment2) outer.activity.pagerAdapter
						.currentFragment).search(query, false);
			}
			// Cleared even when no fragment type matched or the load was interrupted, so the slot
			// is free for the next query.
			outer.activity.pendingAction = null;
		}
	}
}
