/*
 * Listens for prompt state changes and, only for states 6 or 4, posts MainActivity$28$1 on a new
 * Handler after the activity's hideDelayMs.
 */
package com.pelbenix.messenger.activity;

import android.os.Handler;

import unnamed.PromptStateListener;

final class MainActivity$28 implements PromptStateListener {
	final MainActivity	activity;

	MainActivity$28(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(int i) {
		if (i == 6 || i == 4)
			new Handler().postDelayed(new MainActivity$28$1(this), activity.hideDelayMs);
	}
}
