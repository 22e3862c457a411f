/*
 * Load callback whose clear() inserts a type-5 "loading" placeholder at index 0 and notifies the
 * adapter via ComposeFragment$26$2. Its setItems() forwards the result to ComposeFragment$26$1,
 * which scrolls to the first type-9 message.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$26 implements ItemsCallback {
    final ComposeFragment fragment;

    ComposeFragment$26(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void clear() {
        // placeholder item shown while messages are loading
        Message2 loadingMessage = new Message2();
        loadingMessage.subject = "loading";
        loadingMessage.typeMessage = 5;
        // The placeholder state is fixed at 0 instead of the current list size.
        loadingMessage.setState(0);
        loadingMessage.setServerId(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ComposeFragment$26$2(this));
    }

    @Override
    public final void setItems(List list) {
        // A fragment without a view drops the result, so the type-9 scroll never runs.
        if (this.fragment.getView() == null) {
            return;
        }
        AppUtils.runOnUiThread(new ComposeFragment$26$1(this, list));
    }
}
