/*
 * Play/pause toggle for the player panel. If audio is playing, it shows one icon and pauses;
 * otherwise it shows the other icon and resumes.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;

final class ComposeFragment$119 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$119(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (AudioPlaybackManager.getInstance().isPlayingNow()) {
                // The icon changes before the playback call, so it already shows the new state if
                // that call throws.
                this.fragment.playPauseIcon.setImageDrawable(AppUtils.getDrawable(2131231482));
                AudioPlaybackManager.getInstance().pause2();
                return;
            }
            this.fragment.playPauseIcon.setImageDrawable(AppUtils.getDrawable(2131231472));
            AudioPlaybackManager.getInstance().resume();
        } catch (Exception e) {
            // An exception from either branch is swallowed and only logged against
            // ComposeFragment.
            AppUtils.logMessage(ComposeFragment.class, "");
        }
    }
}
