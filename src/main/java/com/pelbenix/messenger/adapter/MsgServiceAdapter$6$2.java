/*
 * Handles a dialog button for MsgServiceAdapter$6 by passing the url captured at construction to
 * MsgServiceAdapter.access$4700 on the outer adapter. The url is fixed when the dialog is built,
 * not read at click time.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class MsgServiceAdapter$6$2 implements MaterialDialog.SingleButtonCallback {
    final MsgServiceAdapter$6 outer;
    final String url;

    MsgServiceAdapter$6$2(MsgServiceAdapter$6 outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

        MsgServiceAdapter.access$4700(outer.adapter, url);
    }
}
