/*
 * Click handler that opens the fragment's audio player only when the playback manager reports an
 * audio message. Otherwise the click does nothing.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class ComposeFragment$117 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$117(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        AudioPlaybackManager.getInstance();
        if (AudioPlaybackManager.isAudioMessage()) {
            this.fragment.openAudioPlayer();
        }
    }
}
