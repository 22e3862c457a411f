/*
 * Click handler that hides the player panel (8 is View.GONE) and stops playback. It does this only
 * once the fragment has an adapter; before that the click is ignored.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class ComposeFragment$118 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$118(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.adapter != null) {
            this.fragment.playerPanel.setVisibility(8);
            AudioPlaybackManager.getInstance().stopMedia();
        }
    }
}
