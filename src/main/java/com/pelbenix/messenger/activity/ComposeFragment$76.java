/*
 * Send listener tied to one message. On success it posts the row update and back navigation
 * (ComposeFragment$76$1) to the UI thread; on failure it does nothing.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Message2;
import unnamed.MessageSendListener;

final class ComposeFragment$76 implements MessageSendListener {
    final ComposeFragment fragment;
    final Message2 message;

    ComposeFragment$76(ComposeFragment composeFragment, Message2 message) {
        this.fragment = composeFragment;
        this.message = message;
    }

    @Override
    public final void onSent(Message2 message) {
        // The UI step uses the message captured at construction, not the one passed to this
        // callback.
        AppUtils.runOnUiThread(new ComposeFragment$76$1(this));
    }

    @Override
    public final void onFailed(Message2 message) {
    }
}
