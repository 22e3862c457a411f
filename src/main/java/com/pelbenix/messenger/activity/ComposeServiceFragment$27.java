/*
 * Click handler that opens the player only when the current playback is an audio message.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class ComposeServiceFragment$27
implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$27(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        // A click on any other kind of media does nothing.
        if (AudioPlaybackManager.getInstance().isAudioMessage()) {
            this.fragment.openPlayer();
        }
    }
}
