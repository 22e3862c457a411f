/*
 * Button callback for a MaterialDialog whose only effect is to dismiss the dialog passed in,
 * whichever DialogAction was pressed.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ComposeFragment$29 implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment fragment;

    ComposeFragment$29(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
    }
}
