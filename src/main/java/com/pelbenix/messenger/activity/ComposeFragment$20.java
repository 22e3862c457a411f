/*
 * Callback for one message load in ComposeFragment. clear() adds a type-5 "loading" placeholder at
 * index 0 of MessageController's list and notifies the adapter on the UI thread. setItems() hands
 * the result to ComposeFragment$20$1, which removes that placeholder and prepends the messages.
 * The removal only finds the placeholder if clear() ran first.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$20 implements ItemsCallback {
    final ComposeFragment fragment;

    ComposeFragment$20(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void clear() {
        // placeholder item shown while messages are loading
        Message2 loadingMessage = new Message2();
        loadingMessage.subject = "loading";
        loadingMessage.typeMessage = 5;
        // The state is the list size taken before this insert; e.g. 40 existing messages give
        // state 40.
        loadingMessage.setState(MessageController.getCurrentMessages().size());
        loadingMessage.setServerId(-1L);
        MessageController.insertMessage(0, loadingMessage);
        LogDispatcher.log("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ComposeFragment$20$2(this));
    }

    @Override
    public final void setItems(List list) {
        // Without a view there is nothing to refresh, so the batch is dropped and the placeholder
        // inserted by clear() stays in the list.
        if (this.fragment.getView() == null) {
            return;
        }
        AppUtils.runOnUiThread(new ComposeFragment$20$1(this, list));
    }
}
