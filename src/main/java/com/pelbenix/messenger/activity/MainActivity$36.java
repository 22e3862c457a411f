/*
 * Click handler that closes the playback header: it hides headerBar, unregisters the activity's
 * receiver and stops media in the playback manager, in that order.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class MainActivity$36 implements View.OnClickListener {
	final MainActivity	activity;

	MainActivity$36(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.headerBar.setVisibility(
				View.GONE);
		activity.unregisteReceiver();
		AudioPlaybackManager.getInstance().stopMedia();
	}
}
