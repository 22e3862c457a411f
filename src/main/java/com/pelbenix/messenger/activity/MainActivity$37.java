/*
 * Toggles playback from the header button. When audio is playing it sets one icon and pauses;
 * otherwise it sets another icon, resumes and starts MusicPlayerService.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.view.View;

import com.pelbenix.messenger.services.MusicPlayerService;

import unnamed.AudioPlaybackManager;
import unnamed.AppUtils;

final class MainActivity$37 implements View.OnClickListener {
	final MainActivity	activity;

	MainActivity$37(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (AudioPlaybackManager.getInstance()
				.isPlayingNow()) {
			activity.headerIcon
					.setImageDrawable(
							AppUtils.getDrawable(
									2131231482));
			AudioPlaybackManager.getInstance().pause2();
		} else {
			activity.headerIcon
					.setImageDrawable(
							AppUtils.getDrawable(
									2131231472));
			AudioPlaybackManager.getInstance().resume();
			// The service is started only on the resume path; the pause path does not touch it.
			activity.startService(new Intent(
					activity,
					MusicPlayerService.class));
		}
	}
}
