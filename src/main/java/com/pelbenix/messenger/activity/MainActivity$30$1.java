/*
 * Runs after the delay posted by MainActivity$30 and, while the wallet tab hint is still shown and
 * no compose fragment is open, schedules the SDP tab hint, switches the pager and hides the wallet
 * hint.
 */
package com.pelbenix.messenger.activity;

import android.os.Handler;

import com.pelbenix.messenger.app.SmsApp;

final class MainActivity$30$1 implements Runnable {
	final MainActivity$30	outer;

	MainActivity$30$1(MainActivity$30 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		if (outer.activity.walletTabShown && !outer.activity.hasComposeFragment()) {
			new Handler().postDelayed(new MainActivity$30$1$1(this), outer.activity.hideDelayMs);
			// Page 3 when connected, 0 otherwise; this uses the one-argument setCurrentItem,
			// unlike the calls hint step.
			if (outer.activity.mainPager != null)
				outer.activity.mainPager.setCurrentItem(SmsApp.isConnected
						? 3
						: 0);
			outer.activity.hideWalletTabHint();
		}
	}
}
