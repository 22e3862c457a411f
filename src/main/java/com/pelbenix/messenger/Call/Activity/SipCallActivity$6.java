/*
 * Dialog button callback that answers the pending call update through acceptCall(false), so the
 * update is accepted with call parameters that do not switch video on.
 */
package com.pelbenix.messenger.Call.Activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class SipCallActivity$6 implements MaterialDialog.SingleButtonCallback {
    final SipCallActivity activity;

    public SipCallActivity$6(SipCallActivity sipCallActivity) {
        this.activity = sipCallActivity;
    }

    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        this.activity.acceptCall(false);
    }
}
