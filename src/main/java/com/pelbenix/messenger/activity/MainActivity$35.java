/*
 * Click handler that opens the player only when the playback manager reports the current audio as
 * an audio message; other clicks do nothing.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class MainActivity$35 implements View.OnClickListener {
	final MainActivity	activity;

	MainActivity$35(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (AudioPlaybackManager.getInstance().isAudioMessage())
			activity.openPlayer();
	}
}
