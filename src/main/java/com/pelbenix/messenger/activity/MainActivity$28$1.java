/*
 * Runs after the delay posted by MainActivity$28 and, while the calls tab hint is still shown and
 * no compose fragment is open, schedules the contacts tab hint, switches the pager and hides the
 * calls hint.
 */
package com.pelbenix.messenger.activity;

import android.os.Handler;

import com.pelbenix.messenger.app.SmsApp;

final class MainActivity$28$1 implements Runnable {
	final MainActivity$28	outer;

	MainActivity$28$1(MainActivity$28 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		if (outer.activity.callsTabShown && !outer.activity.hasComposeFragment()) {
			new Handler().postDelayed(new MainActivity$28$1$1(this), outer.activity.hideDelayMs);
			// The target page depends on connection state: 1 when SmsApp.isConnected, 2 otherwise,
			// and the switch is animated.
			if (outer.activity.mainPager != null)
				outer.activity.mainPager.setCurrentItem(SmsApp.isConnected ? 1
						: 2, true);
			outer.activity.hideCallsTabHint();
		}
	}
}
