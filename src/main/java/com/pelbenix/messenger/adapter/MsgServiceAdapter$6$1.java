/*
 * Handles a dialog button for MsgServiceAdapter$6 with an empty callback, so pressing it triggers
 * no adapter action.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class MsgServiceAdapter$6$1 implements MaterialDialog.SingleButtonCallback {
    final MsgServiceAdapter$6 outer;
    MsgServiceAdapter$6$1(MsgServiceAdapter$6 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
    }
}
