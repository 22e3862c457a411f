/*
 * Result callback for a session request that logs under the SIGNAL_CHAT tag. Success only logs the
 * status. Failure also logs the body and then hands the error to ComposeFragment$114$1.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.ErrorInfo;
import unnamed.LogDispatcher;
import unnamed.SignalCallback;

final class ComposeFragment$114 implements SignalCallback {
    final ComposeFragment fragment;

    ComposeFragment$114(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onSuccess(final ErrorInfo errorInfo) {
        LogDispatcher.log("SIGNAL_CHAT", "success");
        LogDispatcher.log("SIGNAL_CHAT", errorInfo.status);
    }

    @Override
    public final void onFail(final ErrorInfo errorInfo) {
        LogDispatcher.log("SIGNAL_CHAT", "fail");
        LogDispatcher.log("SIGNAL_CHAT", errorInfo.status);
        LogDispatcher.log("SIGNAL_CHAT", errorInfo.body);
        // The error dialog is posted to the UI thread because Android views may only be built
        // there.
        AppUtils.runOnUiThread(new ComposeFragment$114$1(this, errorInfo));
    }
}
