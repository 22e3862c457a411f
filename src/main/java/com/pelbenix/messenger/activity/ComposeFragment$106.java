/*
 * Request listener for the join button. The start and failure events are each passed to the UI
 * thread through AppUtils.runOnUiThread, because the runnables they post change the button.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

final class ComposeFragment$106
implements RequestCallback {
    final ComposeFragment fragment;

    ComposeFragment$106(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onStart(Request2 request2) {
        AppUtils.runOnUiThread(new ComposeFragment$106$1(this));
    }

    @Override
    public final void onFailure(Request2 request2, Throwable throwable) {
        AppUtils.runOnUiThread(new ComposeFragment$106$2(this));
    }
}
