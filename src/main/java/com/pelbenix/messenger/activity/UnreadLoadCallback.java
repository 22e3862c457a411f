/*
 * Feeds UnreadLoadRunnable. clear inserts a loading placeholder with state 0 at the top and
 * schedules UnreadLoadingRunnable. setItems hands the page to UnreadLoadRunnable through
 * AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class UnreadLoadCallback implements ItemsCallback {
    final ComposeServiceFragment fragment;

    UnreadLoadCallback(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setItems(List items) {
        // Late results that arrive after the view is destroyed are dropped.
        if (fragment.getView() == null)
            return;
        else {
            AppUtils.runOnUiThread(new UnreadLoadRunnable(this, items));
            return;
        }
    }

    @Override
    public final void clear() {
        Message2 loadingMessage = new Message2();
        loadingMessage.title = "loading";
        loadingMessage.flags = 5;
        loadingMessage.setState2(0);
        loadingMessage.setServerId2(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new UnreadLoadingRunnable(this));
    }
}
