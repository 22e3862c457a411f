/*
 * Leaves send mode and then goes back when clicked, so the composer is reset before navigation.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$77 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$77(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.setSendMode(false);
        this.fragment.back();
    }
}
