/*
 * Handles the positive button of the invite-link dialog. It compares the typed text with the
 * group's current inviteLink and closes the dialog without any request when they match. Otherwise
 * it sends the value through GroupRequests.sendGroupIdentifier and stores the returned id as the
 * adapter's pendingRequestId.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.GroupRequests;

final class RVGroupDetailsAdapter$10$3 implements MaterialDialog.SingleButtonCallback {

    final RVGroupDetailsAdapter$10 outer;
    final EditText editText;

    RVGroupDetailsAdapter$10$3(RVGroupDetailsAdapter$10 outer, EditText editText) {
        this.outer = outer;
        this.editText = editText;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog,
                              @NonNull DialogAction which) {

        String inputLink = editText.getText().toString();
        try {
            // The comparison is exact and untrimmed, so " abcd" differs from "abcd" and sends a
            // request.
            if (inputLink.equals(RVGroupDetailsAdapter.getGroupInfo(outer.adapter).inviteLink)) {
                AppUtils.hideKeyboard(editText);
                dialog.dismiss();
                return;
            }
            // The stored id lets the adapter's onEventMainThread pick out the matching reply. The
            // dialog stays open until the callback's onSuccess closes it.
            outer.adapter.pendingRequestId = GroupRequests.sendGroupIdentifier(
                    new RVGroupDetailsAdapter$10$3$1(this, dialog),
                    RVGroupDetailsAdapter.getGroupInfo(outer.adapter).groupId, inputLink);


        } catch (Exception e) {
            // Any exception from the request shows a message and leaves the dialog open for
            // another try.
            AppUtils.showMessage(SmsApp.appContext.getString(2131690060));
        }
    }

}
