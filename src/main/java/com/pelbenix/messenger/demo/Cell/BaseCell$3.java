/*
 * Callback for a payment request that opens the payment page for an invoice. On success it
 * extracts a token from the response message and builds the payment URL from the invoice id and
 * sign. It then opens that URL with the token in a bundle under X-Token. The progress dialog is
 * dismissed on both success and failure if it is still showing.
 */
package com.pelbenix.messenger.demo.Cell;

import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ApiConfig;
import unnamed.ToastHelper;
import unnamed.ResponseParser;
import unnamed.Result;
import unnamed.ResponseCallback;

public final class BaseCell$3 implements ResponseCallback
{

    final BaseCell cell;
    final boolean useAltHost;
    final String invoiceId;
    final String sign;
    final MaterialDialog dialog;

    public BaseCell$3(BaseCell cell, boolean useAltHost, String invoiceId, String sign, MaterialDialog dialog)
    {
        this.cell = cell;
        this.useAltHost = useAltHost;
        this.invoiceId = invoiceId;
        this.sign = sign;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Result result)
    {
        String str = ResponseParser.extractToken(result.message);
        // An empty token skips opening the page, but the dialog is still dismissed below.
        if(!str.isEmpty())
        {
            String ss = (new StringBuilder()).append(ApiConfig.paymentUrl).append("?section=gap_app&invoice_id=").append(invoiceId).append("&sign=").append(sign).toString();
            // useAltHost swaps only the base URL; the query string stays the same.
            if(useAltHost)
            {
                ss = (new StringBuilder()).append(ApiConfig.altPaymentUrl).append("?section=gap_app&invoice_id=").append(invoiceId).append("&sign=").append(sign).toString();
            }
            Bundle bundle = new Bundle();
            bundle.putString("X-Token", str);
            // The URL is decoded before parsing, so any escaped characters in invoiceId or sign
            // are unescaped.
            ToastHelper.openUrl(cell.getContext(), Uri.parse(Uri.decode(ss)), bundle);
        }
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onFailure(Result result)
    {
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
