package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Message2;
import unnamed.MessageSendListener;

/**
 * On a failed send the chat is rebuilt from the server. A successful send does nothing here.
 */
final class ComposeFragment$80 implements MessageSendListener {
    final ComposeFragment fragment;

    ComposeFragment$80(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onSent(Message2 message) {
    }

    @Override
    public final void onFailed(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$80$1(this));
    }
}
