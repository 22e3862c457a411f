/*
 * Receives the result of the invite-link update sent from RVGroupDetailsAdapter$10$3. On success
 * it hides the keyboard and closes the dialog. On failure it leaves the dialog open with the typed
 * text and shows a message.
 */
package com.pelbenix.messenger.adapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.Request2;
import unnamed.RequestCallback;

final class RVGroupDetailsAdapter$10$3$1 implements RequestCallback {

    final MaterialDialog dialog;
    final RVGroupDetailsAdapter$10$3 outer;


    RVGroupDetailsAdapter$10$3$1(RVGroupDetailsAdapter$10$3 outer, MaterialDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Request2 request) {
        AppUtils.hideKeyboard(outer.editText);
        dialog.dismiss();
    }

    @Override
    public final void onFailure(Request2 request, Throwable throwable) {
        AppUtils.showMessage(SmsApp.appContext.getString(2131690072));
    }
}
