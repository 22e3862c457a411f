/*
 * Handles the reply to the web-token request that MsgServiceAdapter$4 sends for wallet links. On
 * success it appends the token to the link as a t parameter and opens the link in a custom tab
 * tinted with the app's primary color. Both outcomes dismiss the progress dialog if it is still
 * showing.
 */
package com.pelbenix.messenger.adapter;

import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.CustomTabsBuilder;
import unnamed.LogDispatcher;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.ResponseParser;

final class MsgServiceAdapter$10 implements ResponseCallback {
    final MsgServiceAdapter adapter;
    final MaterialDialog dialog;
    final String url;
    MsgServiceAdapter$10(MsgServiceAdapter adapter1, String s, MaterialDialog d) {
        adapter = adapter1;
        url = s;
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
        // An empty token opens nothing, but the dialog is still dismissed below.
        if (!token.isEmpty()) {
            String webURL = url;
            if (!webURL.startsWith("http://") && !webURL.startsWith("https://"))
                webURL = "http://" + webURL;
            LogDispatcher.log("inlineURL", webURL + "&t=***");
            LogDispatcher.log("inlineURL", webURL);
            CustomTabsBuilder intentTemplate = new CustomTabsBuilder();
            intentTemplate.setContext(SmsApp.getPrimaryColor());
            // The combined string is percent-decoded before parsing, so encoded characters in the
            // link or the token are turned back into their raw form.
            Uri localUri = Uri.parse(Uri.decode(webURL + "&t=" + token));
            intentTemplate.build().launchUrl(adapter.activity, localUri);
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
