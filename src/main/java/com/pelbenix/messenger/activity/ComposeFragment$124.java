/*
 * Discards the fragment's pending media and then resets the input field, in that order, when
 * clicked.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$124 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$124(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.clearPendingMedia();
        this.fragment.resetInputField();
    }
}
