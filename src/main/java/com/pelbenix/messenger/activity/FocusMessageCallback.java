/*
 * Receives a page of messages loaded around one message id. clear inserts a loading placeholder at
 * the top before the load. setItems posts FocusMessageRunnable to the chat list, which swaps the
 * placeholder for the results and scrolls to that message.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class FocusMessageCallback implements ItemsCallback {
    final ComposeServiceFragment fragment;
    final long messageId;

    FocusMessageCallback(ComposeServiceFragment fragment, long messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public final void setItems(List items) {
        // A null view means the fragment's UI is gone, so the result is dropped.
        if (this.fragment.getView() == null)
            return;
        else {
            this.fragment.chatList.post(new FocusMessageRunnable(this, items));
            return;
        }
    }

    @Override
    public final void clear() {
        // The model changes here, and the adapter is told later by FocusLoadingRunnable from the
        // chat list's post queue.
        if (this.fragment.chatList != null) {
            Message2 loadingMessage = new Message2();
            loadingMessage.title = "loading";
            loadingMessage.flags = 5;
            loadingMessage.setState2(MessageController.getCurrentMessages().size());
            loadingMessage.setServerId2(-1L);
            MessageController.insertMessage(0, loadingMessage);
            LogDispatcher.log("loadMessage", "==>Add loading to List");
            this.fragment.chatList.post(new FocusLoadingRunnable(this));
        }
    }
}
