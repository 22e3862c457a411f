/*
 * Handles the server's reply to a payment request started from MsgServiceAdapter. It keeps the
 * progress dialog to close, plus the payment kind and return URL it passes on. On failure it reads
 * the error body as JSON. Code 400 shows the message rendered through AppUtils.toHtmlText. Code
 * 1000 shows the message, then chains a web-token request into MsgServiceAdapter$5, giving it a
 * new progress dialog. On success, a non-empty reference code opens a confirmation dialog whose
 * positive button goes to MsgServiceAdapter$6$2 (holding the code) and whose negative button goes
 * to MsgServiceAdapter$6$1.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.ResponseCallback;
import unnamed.ResponseParser;
import unnamed.Result;
import unnamed.ServiceHandler;

final class MsgServiceAdapter$6
        implements
        ResponseCallback
{
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String paymentKind;
    final String returnUrl;
    
    MsgServiceAdapter$6(
            final MsgServiceAdapter adapter,
            final MaterialDialog dialog,
            final String paymentKind,
            final String returnUrl)
    {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
        this.paymentKind = paymentKind;
        this.returnUrl = returnUrl;
    }
    
    @Override
    public final void onFailure(final Result result) {
        // The dialog is dismissed before parsing, so it closes even when the body is not JSON and
        // the constructor below throws.
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            final JSONObject jsonObject = new JSONObject(result.message);
            if (jsonObject.has("code")) {
                final int code = jsonObject.getInt("code");
                // Only 400 and 1000 produce feedback; any other code, or a body without "code",
                // returns silently. For example, {"code":1000,"message":"M"} toasts M and then
                // checks the network, while {"code":500,...} does nothing.
                if (code != 400) {
                    if (code == 1000) {
                        if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                            AppUtils.showToast(jsonObject.getString("message"));
                        }
                        // Fetch a web token and continue the payment with it
                        if (AppUtils.isNetworkAvailable()) {
                            // This new progress dialog belongs to MsgServiceAdapter$5, which
                            // receives it and is left to close it; the original dialog is already
                            // gone.
                            final MaterialDialog progressDialog = AppUtils.createProgressDialog(this.adapter.activity, 2131689998).show();
                            new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new MsgServiceAdapter$5(this.adapter, this.paymentKind, this.returnUrl, progressDialog));
                            return;
                        }
                        // Offline path: the chained request is skipped and only a string resource
                        // is toasted.
                        AppUtils.showToast(this.adapter.activity.getString(2131690553));
                        return;
                    }
                }
                else if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                    // A 400 reply with a missing or empty "message" shows nothing.
                    AppUtils.showToast(AppUtils.toHtmlText(jsonObject.getString("message")).toString());
                    return;
                }
            }
        }
        catch (JSONException ex) {
            // A non-JSON body or a non-integer "code" lands here; the user sees no message, only
            // the log entry.
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public final void onSuccess(final Result result) {
        // isEmpty is called directly on the result, so extractRefCode must return non-null; an
        // empty string means there is no reference code to confirm.
        final String extractRefCode = ResponseParser.extractRefCode(result);
        if (!extractRefCode.isEmpty()) {
            AppUtils.createDialogBuilder((Context)this.adapter.activity).title(2131689925).content(2131690613).positiveText(2131691096).negativeText(2131690537).onPositive(new MsgServiceAdapter$6$2(this, extractRefCode)).onNegative(new MsgServiceAdapter$6$1(this)).show();
        }
        // Runs after the confirmation dialog is shown and also when there was no code, so the
        // progress dialog closes in both cases.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
