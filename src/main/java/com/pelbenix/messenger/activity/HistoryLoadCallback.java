/*
 * Loads older history into the chat. clear puts a loading placeholder at the top of the list and
 * schedules the adapter insert. setItems hands the loaded page to HistoryLoadRunnable through
 * AppUtils.runOnUiThread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class HistoryLoadCallback implements ItemsCallback {
    final ComposeServiceFragment fragment;

    HistoryLoadCallback(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setItems(List items) {
        // Results that arrive after the fragment's view is gone are ignored.
        if (fragment.getView() == null)
            return;
        else {
            AppUtils.runOnUiThread(new HistoryLoadRunnable(this, items));
            return;
        }
    }

    @Override
    public final void clear() {
        Message2 loadingMessage = new Message2();
        loadingMessage.title = "loading";
        loadingMessage.flags = 5;
        // Here the placeholder state is 0, not the current list size.
        loadingMessage.setState2(0);
        loadingMessage.setServerId2(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new HistoryLoadingRunnable(this));
    }
}
