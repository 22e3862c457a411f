/*
 * Closes the playback bar: it hides the view, stops media and cancels the adapter's pending
 * handler work.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.AudioPlaybackManager;

final class ComposeServiceFragment$28
implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$28(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        // Visibility 8 is GONE, so the bar stops taking layout space.
        this.fragment.getView().findViewById(2131297361).setVisibility(8);
        AudioPlaybackManager.getInstance().stopMedia();
        // A null token removes every callback and message on that handler, including any pending
        // progress updates.
        this.fragment.messageAdapter.handler.removeCallbacksAndMessages(null);
    }
}
