/*
 * Listens for prompt state changes and, for states 6 or 4, posts MainActivity$31$1 after
 * hideDelayMs.
 */
package com.pelbenix.messenger.activity;

import android.os.Handler;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.PromptStateListener;

final class MainActivity$31 implements PromptStateListener {
	final MainActivity	activity;

	MainActivity$31(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(int i) {
		if (i == 6 || i == 4) {
			new Handler().postDelayed(new MainActivity$31$1(this), activity.hideDelayMs);
			// Unlike the other prompt listeners, this one moves the pager at once rather than in
			// the delayed step: page 0 when connected, 3 otherwise.
			if (activity.mainPager != null)
				activity.mainPager.setCurrentItem(SmsApp.isConnected
						? 0
						: 3);
		}
	}
}
