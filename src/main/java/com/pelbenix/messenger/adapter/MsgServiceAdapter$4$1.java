/*
 * Handles the reply to the identifier-detection request from MsgServiceAdapter$4. On success it
 * parses the response and opens the identifier together with adapter.text. On failure it opens
 * adapter.text as an ordinary link, so either way the user lands somewhere.
 */
package com.pelbenix.messenger.adapter;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.IdentifierResolver;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.ToastHelper;

final class MsgServiceAdapter$4$1 implements ResponseCallback {
    final MsgServiceAdapter$4 outer;
    MsgServiceAdapter$4$1(MsgServiceAdapter$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Result result) {
        // adapter.text is read when the reply arrives, not when the request was sent, so it holds
        // whatever link was stored last.
        ToastHelper.openLink(outer.adapter.activity, outer.adapter.text);
    }

    @Override
    public void onSuccess(Result result) {
        try {
            Object object = IdentifierResolver.parseResponse(result.message);
            // A parse or open failure is only logged, and the link is not opened as a fallback in
            // this path.
            AppUtils.openIdentifier(outer.adapter.activity, null, object, outer.adapter.text, 0L, 0, "");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
