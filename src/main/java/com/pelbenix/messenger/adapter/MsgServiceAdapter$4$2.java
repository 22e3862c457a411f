/*
 * Handles the negative button of the invoice payment dialog built in MsgServiceAdapter$4 and does
 * nothing, so the payment is not started.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class MsgServiceAdapter$4$2 implements MaterialDialog.SingleButtonCallback {
    final MsgServiceAdapter$4 outer;
    MsgServiceAdapter$4$2(MsgServiceAdapter$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
    }
}
