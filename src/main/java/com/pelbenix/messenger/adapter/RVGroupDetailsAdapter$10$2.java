/*
 * Handles the negative button of the invite-link dialog. That dialog is built with
 * autoDismiss(false), so this handler hides the keyboard from the edit field and dismisses the
 * dialog itself.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;

final class RVGroupDetailsAdapter$10$2 implements MaterialDialog.SingleButtonCallback {

    final RVGroupDetailsAdapter$10 outer;
    final EditText editText;

    RVGroupDetailsAdapter$10$2(RVGroupDetailsAdapter$10 outer, EditText editText) {
        this.outer = outer;
        this.editText = editText;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog,
                              @NonNull DialogAction which) {
        AppUtils.hideKeyboard(editText);
        dialog.dismiss();
    }

}
