/*
 * Handles a click by choosing an action from the app mode and the pager's current fragment. Mode
 * two always runs checkPermissionAndShow, whatever page is showing. Otherwise the market page
 * opens settings, the contacts page opens openYyFragment, the conversation list runs
 * checkPermissionAndShow and the contact list runs its own action. Any other fragment type does
 * nothing.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppModeCheck;
import unnamed.AppUtils;
import unnamed.ContactListFragment;
import unnamed.MarketFragment2;
import unnamed.ConversationListFragment;

final class MainActivity$3 implements View.OnClickListener {
	final MainActivity	activity;

	MainActivity$3(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (AppModeCheck.isModeTwo())
			activity.checkPermissionAndShow();
		else if (activity.pagerAdapter
				.currentFragment instanceof MarketFragment2) {
			// With no network the market page shows a toast from a string resource instead of
			// opening settings.
			if (AppUtils.isNetworkAvailable())
				activity.openSettings();
			else
				AppUtils.showToast(SmsApp.appContext
						.getString(2131690553));
		} else if (activity.pagerAdapter
				.currentFragment instanceof ContactsFragment)
			activity.openYyFragment();
		else if (activity.pagerAdapter
				.currentFragment instanceof ConversationListFragment)
			activity.checkPermissionAndShow();
		else if (activity.pagerAdapter
				.currentFragment instanceof ContactListFragment)
			activity.openContactListAction();
	}
}
