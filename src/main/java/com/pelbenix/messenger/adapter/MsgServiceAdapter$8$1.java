/*
 * Handles the web-token reply requested by MsgServiceAdapter$8. It reads the adapter and the
 * progress dialog through that owner. A non-empty token opens the web section through
 * ToastHelper.openUrl, and either outcome closes the owner's dialog.
 */
package com.pelbenix.messenger.adapter;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.ResponseCallback;
import unnamed.ResponseParser;
import unnamed.Result;
import unnamed.ToastHelper;

final class MsgServiceAdapter$8$1
        implements
        ResponseCallback
{
    final MsgServiceAdapter$8 owner;
    
    MsgServiceAdapter$8$1(
            final MsgServiceAdapter$8 owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onFailure(final Result result) {
        try {
            // Any error is shown in a message dialog. A body that is not JSON or lacks "message"
            // throws, and the exception is logged instead.
            AppUtils.showMessageDialog(new JSONObject(result.message).getString("message"));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
    }
    
    @Override
    public final void onSuccess(final Result result) {
        // An empty token skips opening the page, but the dialog below is still dismissed.
        final String extractToken = ResponseParser.extractToken(result.message);
        if (!extractToken.isEmpty()) {
            final String url = ApiConfig.webUrl + "?section=gap_app";
            final Bundle bundle = new Bundle();
            // The token is carried in the Bundle under the key "X-Token", next to the URL built
            // from ApiConfig.webUrl with section=gap_app.
            bundle.putString("X-Token", extractToken);
            ToastHelper.openUrl(this.owner.adapter.activity, Uri.parse(url), bundle);
        }
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
    }
}
