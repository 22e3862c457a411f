/*
 * Click handler that leaves message selection mode by calling setSelectionMode(false).
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$56
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$56(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View paramView) {
        this.composeFragment.setSelectionMode(false);
    }
}
