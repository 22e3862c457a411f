/*
 * Send listener that acts only on failure, by posting the refresh step (ComposeFragment$82$1) to
 * the UI thread. A successful send does nothing here.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Message2;
import unnamed.MessageSendListener;

final class ComposeFragment$82 implements MessageSendListener {
    final ComposeFragment fragment;

    @Override
    public final void onSent(Message2 message) {
    }

    ComposeFragment$82(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onFailed(Message2 message) {
        AppUtils.runOnUiThread(new ComposeFragment$82$1(this));
    }
}
