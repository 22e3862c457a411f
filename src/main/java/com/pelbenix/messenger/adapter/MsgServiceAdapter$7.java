/*
 * Handles the reply to a request that MsgServiceAdapter shows a progress dialog for. Either
 * outcome closes that dialog. A failure toasts the server's "message" text, and a success toasts a
 * fixed string resource when the body reports code 200.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.ResponseCallback;
import unnamed.Result;

final class MsgServiceAdapter$7
        implements
        ResponseCallback
{
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    
    MsgServiceAdapter$7(
            final MsgServiceAdapter adapter,
            final MaterialDialog dialog)
    {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
    }
    
    @Override
    public final void onFailure(final Result result) {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Dismissal came first, so a non-JSON failure body still closes the dialog before
            // JSONException is logged.
            final JSONObject jsonObject = new JSONObject(result.message);
            if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                AppUtils.showToast(jsonObject.getString("message"));
            }
        }
        catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public final void onSuccess(final Result result) {
        try {
            // AppUtils.toSafeString wraps the message before parsing. Any parse or type error in
            // this block is ignored, and no toast is shown.
            final JSONObject jsonObject = new JSONObject(AppUtils.toSafeString(result.message));
            // Only a code of exactly 200 confirms success to the user; a body such as {"code":201}
            // closes the dialog with no toast.
            if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                AppUtils.showToast(2131690614);
            }
        }
        catch (Exception ex) {}
        // Runs whether or not the parse above succeeded, so the dialog never stays open after a
        // success callback.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
