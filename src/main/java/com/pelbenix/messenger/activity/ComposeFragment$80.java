package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Message2;
import unnamed.MessageSendListener;

/**
 * On a failed send the chat is rebuilt from the server. A successful send is shown in the chat as
 * a sent text is (ComposeFragment$78$1).
 */
final class ComposeFragment$80 implements MessageSendListener {
    final ComposeFragment fragment;

    ComposeFragment$80(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onSent(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$78$1(new ComposeFragment$78(this.fragment), message));
    }

    @Override
    public final void onFailed(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$80$1(this));
    }
}
