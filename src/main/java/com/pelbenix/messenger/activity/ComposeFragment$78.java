/*
 * Send listener for text messages. Success posts the UI update (ComposeFragment$78$1) with the
 * sent message and then clears compose state directly in this callback. Failure posts
 * ComposeFragment$78$2.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Message2;
import unnamed.MessageSendListener;

final class ComposeFragment$78 implements MessageSendListener {
    final ComposeFragment fragment;

    ComposeFragment$78(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onSent(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$78$1(this, message));
        ComposeFragment.clearComposeState();
    }

    @Override
    public final void onFailed(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$78$2(this));
    }
}
