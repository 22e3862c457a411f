/*
 * Dialog button callback that sends the user's own contact card. It builds a JSON object with name
 * and phone and passes it to access$6400 under the type "msgContact" with a new Message2.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Message2;

final class ComposeFragment$49
        implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment composeFragment;

    ComposeFragment$49(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog,
                              @NonNull DialogAction dialogAction) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null name or phone becomes an empty string, so both keys are always present in the
            // JSON.
            ComposeFragment.access$6400(this.composeFragment, "msgContact",
                    jsonObject.put("name", (SmsApp.myContact.name != null) ? SmsApp.myContact.name : "").put("phone", (SmsApp.myContact.phone != null) ? SmsApp.myContact.phone : "").toString(), new Message2());
        } catch (Exception ignore) {
            AppUtils.logError(ComposeFragment.class, "onActivityResult -> contacts");
        }
    }
}
