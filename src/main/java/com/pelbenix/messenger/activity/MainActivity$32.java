/*
 * Lays out the main screen for a selected page index. It closes any open search, resets the bottom
 * pager margins and shows the toolbar, moves the bottom pager without animation and sets the
 * header from playback state. A DrawerFragment page then drops the top margin, toolbar and header,
 * while other fragment types set the menu button icon. The predicate always returns true.
 */
package com.pelbenix.messenger.activity;

import android.view.View;
import android.widget.FrameLayout;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ContactListFragment;
import unnamed.DrawerFragment;
import unnamed.IntPredicate;
import unnamed.MarketFragment2;
import unnamed.ConversationListFragment;

final class MainActivity$32 implements IntPredicate {
	final MainActivity activity;

	MainActivity$32(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean test(int index) {
		if (activity.searchView.searchOpen)
			activity.searchView.closeSearch();
		FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) activity.bottomPager
				.getLayoutParams();
		// Default margins are 56dp above and below the pager, converted to pixels by AppUtils.dp;
		// the drawer branch later sets the top margin back to 0.
		mainLayoutParams.setMargins(0, AppUtils.dp(56.0F), 0, AppUtils.dp(56.0F));
		activity.toolbar.setVisibility(View.VISIBLE);
		activity.bottomPager.setCurrentItem(index, false);
		// The header is hidden only when audio is neither playing nor paused, so paused audio
		// keeps it visible.
		activity.setHeaderState(!AudioPlaybackManager.getInstance().isPlayingNow()
				&& !AudioPlaybackManager.getInstance().isPaused
						? View.GONE
						: View.VISIBLE);
		if (activity.pagerAdapter.getFragment(index) instanceof DrawerFragment) {
			((DrawerFragment) activity.pagerAdapter.getFragment(index)).setupViews();
			activity.bottomNavigation.refresh();
			mainLayoutParams.setMargins(0, 0, 0, AppUtils.dp(56.0F));
			activity.toolbar.setVisibility(View.GONE);
			if (activity.headerBar != null) {
				activity.setHeaderState(View.GONE);
			}
		} else {
			if (activity.pagerAdapter.getFragment(index) instanceof MarketFragment2) {
				activity.menuButton.setVisibility(
						View.VISIBLE);
				activity.menuButton
						.setImageResource(2131231421);
			} else if (activity.pagerAdapter
					.getFragment(index) instanceof ContactsFragment) {
				activity.menuButton.setVisibility(
						View.VISIBLE);
				activity.menuButton
						.setImageResource(2131231317);
				((ContactsFragment) activity.pagerAdapter
						.getFragment(index)).init();
			} else if (activity.pagerAdapter
					.getFragment(index) instanceof ConversationListFragment) {
				activity.menuButton.setVisibility(
						View.VISIBLE);
				activity.menuButton
						.setImageResource(2131231476);
			} else if (activity.pagerAdapter
					.getFragment(index) instanceof ContactListFragment) {
				// For the contact list the menu button is shown only when the in-app browser
				// setting is on; otherwise it is made invisible, which keeps its layout space.
				// Fragments matching no branch leave the menu button as it was.
				AppConfig.getInstance();
				if (AppConfig.getInAppBrowser()) {
					activity.menuButton.setVisibility(
							View.VISIBLE);
					activity.menuButton
							.setImageResource(2131231377);
				} else
					activity.menuButton.setVisibility(
							View.INVISIBLE);
			}
		}
		return true;
	}
}
