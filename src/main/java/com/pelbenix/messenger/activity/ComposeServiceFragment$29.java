/*
 * Toggles play and pause from the status icon, swapping the icon to match the new state.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;

final class ComposeServiceFragment$29
implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$29(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The current state is read first: if something is playing it is paused, otherwise
            // playback is resumed.
            if (AudioPlaybackManager.getInstance().isPlayingNow()) {
                this.fragment.statusIcon.setImageResource(2131231482);
                AudioPlaybackManager.getInstance().pause2();
                return;
            }
            // The icon is set before resume is called, so a failure inside resume still leaves the
            // new icon showing.
            this.fragment.statusIcon.setImageResource(2131231472);
            AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.getInstance();
            audioPlaybackManager.resume();
            return;
        }
        catch (Exception exception) {
            // Any exception from the player is logged against the fragment class with an empty
            // message and swallowed.
            AppUtils.logError(ComposeServiceFragment.class, "");
            return;
        }
    }
}
