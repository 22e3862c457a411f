/*
 * Click handler that hides the keyboard and then calls onConfirmed, the same action as the
 * ComposeFragment$47 dialog button.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$6
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$6(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View view) {
        ComposeFragment composeFragment = this.composeFragment;

        composeFragment.hideKeyboard();
        composeFragment.onConfirmed();
    }
}
