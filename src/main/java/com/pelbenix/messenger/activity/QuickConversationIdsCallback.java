/*
 * Receives the id list for quick conversations and moves its handling, which changes views, to
 * QuickConversationIdsRunnable through AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.IdListCallback;
import unnamed.AppUtils;

final class QuickConversationIdsCallback implements IdListCallback {

    final ComposeServiceFragment fragment;

    QuickConversationIdsCallback(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIdsLoaded(List<Long> ids) {
        AppUtils.runOnUiThread(new QuickConversationIdsRunnable(this, ids));
    }
}
