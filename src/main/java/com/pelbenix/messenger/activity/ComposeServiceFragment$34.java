/*
 * Server callback for a request about one chat. On failure with a JSON body whose code is 403, the
 * chat is dropped from the cache and the screen is closed on the UI thread. Success is ignored.
 */
package com.pelbenix.messenger.activity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.ResponseCallback;
import unnamed.Result;

final class ComposeServiceFragment$34
implements ResponseCallback {
    final ComposeServiceFragment fragment;
    /**
     * The chat the request concerned; it is the entry removed on a 403.
     */
    final long chatId;

    ComposeServiceFragment$34(ComposeServiceFragment composeServiceFragment, long chatId) {
        this.fragment = composeServiceFragment;
        this.chatId = chatId;
    }

    @Override
    public final void onFailure(Result result) {
        // A null message is ignored, and a body that is not valid JSON is reported through
        // ErrorLogger.
        if (result.message != null) {
            try {
                JSONObject jSONObject = new JSONObject(result.message);
                // A missing "code" becomes -1, so it never matches 403.
                int code = jSONObject.has("code") ? jSONObject.getInt("code") : -1;
                if (code == 403) {
                    ChatroomCache.removeChatroom(this.chatId, false);
                    // Posted to the UI thread because this callback may arrive on another thread.
                    AppUtils.runOnUiThread(new ComposeServiceFragment$34$1(this));
                }
                return;
            }
            catch (JSONException e) {
                ErrorLogger.report(e);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Result result) {
    }
}
