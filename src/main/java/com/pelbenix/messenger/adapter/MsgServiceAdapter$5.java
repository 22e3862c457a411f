/*
 * Handles the web-token reply for opening an invoice page at ApiConfig.invoiceUrl, with no choice
 * of a secure URL. On success it adds section, invoice_id and sign query parameters, sends the
 * token as an X-Token header through ToastHelper.openUrl, and leaves the token out of the URL.
 * Failure, and success with an empty token, only dismiss the progress dialog.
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

final class MsgServiceAdapter$5 implements ResponseCallback {
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String invoiceId;
    final String sign;

    MsgServiceAdapter$5(MsgServiceAdapter adapter1, String s, String s1, MaterialDialog d) {

        adapter = adapter1;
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
            String wheelUrl;
            wheelUrl = ApiConfig.invoiceUrl + "?section=gap_app&invoice_id=" + invoiceId + "&sign=" + sign;
            Bundle headers = new Bundle();
            headers.putString("X-Token", token);
            // The URL is percent-decoded before parsing, so invoiceId and sign pass through in
            // their decoded form.
            Uri uri = Uri.parse(Uri.decode(wheelUrl));
            ToastHelper.openUrl(adapter.activity, uri, headers);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
