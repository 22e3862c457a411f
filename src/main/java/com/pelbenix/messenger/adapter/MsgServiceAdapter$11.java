/*
 * Handles the web-token reply for opening an invoice page. On success it builds the invoice URL
 * from invoiceId and sign and opens it through ToastHelper.openUrl, passing the token in an
 * X-Token header rather than in the URL. Either outcome dismisses the progress dialog if it is
 * showing.
 */
package com.pelbenix.messenger.adapter;

import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ApiConfig;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.ResponseParser;
import unnamed.ToastHelper;

final class MsgServiceAdapter$11 implements ResponseCallback {
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String invoiceId;
    /**
     * When secure is true, ApiConfig.secureInvoiceUrl is used in place of ApiConfig.invoiceUrl;
     * the query string is the same for both.
     */
    final boolean secure;
    final String sign;
    MsgServiceAdapter$11(MsgServiceAdapter adapter1, boolean z, String s, String s1, MaterialDialog d) {

        adapter = adapter1;
        secure = z;
        invoiceId = s;
        sign = s1;
        dialog = d;
    }

    @Override
    public void onFailure(Result result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Result result) {
        String token = ResponseParser.extractToken(result.message);
        if (!token.isEmpty()) {
            String wheelUrl = ApiConfig.invoiceUrl;
            if (secure)
                wheelUrl = ApiConfig.secureInvoiceUrl;
            // For example, invoiceId "a1" and sign "s9" produce base +
            // "?section=gap_app&invoice_id=a1&sign=s9".
            wheelUrl = wheelUrl + "?section=gap_app&invoice_id=" + invoiceId + "&sign=" + sign;
            Bundle headers = new Bundle();
            headers.putString("X-Token", token);
            Uri uri = Uri.parse(Uri.decode(wheelUrl));
            ToastHelper.openUrl(adapter.activity, uri, headers);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
