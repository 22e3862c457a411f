/*
 * ItemsCallback used by the fragment. clear() prepends a placeholder row (flags 5, serverId -1) to
 * MessageController's list and posts an insert notice to the UI thread. setItems() posts the
 * loaded batch to ComposeServiceFragment$9$1, which swaps that placeholder for the real messages.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.MessageController;

final class ComposeServiceFragment$9 implements ItemsCallback {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$9(ComposeServiceFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void setItems(List messages) {
        // Once the fragment's view is gone the batch is dropped, since the UI work needs the
        // adapter and the layout manager.
        if(this.fragment.getView() == null) {
            return;
        }

        AppUtils.runOnUiThread(new ComposeServiceFragment$9$1(this, messages));
    }

    @Override
    public final void clear() {
        // placeholder row shown while messages load
        Message2 loadingMessage = new Message2();
        loadingMessage.title = "loading";
        loadingMessage.flags = 5;
        loadingMessage.setState2(0);
        loadingMessage.setServerId2(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ComposeServiceFragment$9$2(this));
    }
}
