/*
 * Handles the first load of the chat. clear inserts a loading placeholder at index 0, with its
 * state set to the current list size, and schedules InitialLoadingRunnable. setItems passes the
 * page to InitialLoadRunnable via AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class InitialLoadCallback implements ItemsCallback {
    final ComposeServiceFragment fragment;

    InitialLoadCallback(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setItems(List items) {
        // No view means the fragment's UI has been torn down, so the results are discarded.
        if (fragment.getView() == null)
            return;
        else {
            AppUtils.runOnUiThread(new InitialLoadRunnable(this, items));
            return;
        }
    }

    @Override
    public final void clear() {
        Message2 loadingMessage = new Message2();
        loadingMessage.title = "loading";
        loadingMessage.flags = 5;
        loadingMessage.setState2(MessageController.getCurrentMessages().size());
        loadingMessage.setServerId2(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new InitialLoadingRunnable(this));
    }
}
