/*
 * Handles the reply to an invoice payment request made by MsgServiceAdapter for a given payment
 * kind and ItemInfo. A success closes the dialog and toasts on code 200, as MsgServiceAdapter$7
 * does. A failure that carries a non-empty "message" takes one of two routes. It opens
 * WalletActivity when every in-app condition holds, otherwise it requests a web token and hands
 * the reply to MsgServiceAdapter$8$1, which opens the web payment page.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.ItemInfo;
import unnamed.ResponseCallback;
import unnamed.Result;
import unnamed.ServiceHandler;

final class MsgServiceAdapter$8
        implements
        ResponseCallback
{
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String paymentKind;
    final ItemInfo invoice;
    
    MsgServiceAdapter$8(
            final MsgServiceAdapter adapter,
            final MaterialDialog dialog,
            final String paymentKind,
            final ItemInfo invoice)
    {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
        this.paymentKind = paymentKind;
        this.invoice = invoice;
    }
    
    @Override
    public final void onFailure(final Result result) {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // The failure body must be JSON with a non-empty "message"; otherwise neither route
            // runs.
            final JSONObject message = new JSONObject(result.message);
            if (message.has("message") && !TextUtils.isEmpty(message.getString("message"))) {
                // All five checks must pass: SmsApp's build flag, a non-empty paymentKind that is
                // not "mihanpayment_force" (ignoring case), WalletActivity.isBazaarInstalled(),
                // and an invoice label of "coin" (ignoring case). For example, paymentKind "x"
                // with label "Coin" opens the wallet, while label "gem" falls through to the token
                // request.
                if (SmsApp.isCafeBazaarBuild && !TextUtils.isEmpty(this.paymentKind) && !"mihanpayment_force".equalsIgnoreCase(this.paymentKind) && WalletActivity.isBazaarInstalled() && "coin".equalsIgnoreCase(this.invoice.label)) {
                    this.adapter.activity.startActivity(new Intent(this.adapter.activity, WalletActivity.class));
                }
                else {
                    // The callback reaches back through this object for the adapter and dialog.
                    // The dialog was dismissed above, so its later isShowing check is false unless
                    // something reshows it.
                    new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new MsgServiceAdapter$8$1(this));
                }
            }
        }
        catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public final void onSuccess(final Result result) {
        try {
            // Parse or type errors here are ignored and end only the toast step.
            final JSONObject jsonObject = new JSONObject(AppUtils.toSafeString(result.message));
            if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                AppUtils.showToast(2131690614);
            }
        }
        catch (Exception ex) {}
        // Runs after the toast attempt on every success, so the dialog closes even when the body
        // could not be parsed.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
