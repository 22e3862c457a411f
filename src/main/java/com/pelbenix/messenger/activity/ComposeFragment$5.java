/*
 * Click handler that hides the keyboard, then posts ComposeFragment$88 on the main handler 300 ms
 * later. The delay means that task runs after this click has returned.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class ComposeFragment$5
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$5(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void onClick(View paramView) {
        this.composeFragment.hideKeyboard();
        SmsApp.mainHandler.postDelayed(new ComposeFragment$88(this.composeFragment), 300L);
    }
}
