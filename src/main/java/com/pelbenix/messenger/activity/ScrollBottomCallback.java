/*
 * Loads a page meant to end at the bottom of the chat. clear adds a loading placeholder at index
 * 0, only when chatList exists, and posts ScrollBottomLoadingRunnable to it. setItems posts
 * ScrollBottomRunnable with the results unless the fragment's view is gone.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.ItemsCallback;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ScrollBottomCallback implements ItemsCallback {

    final ComposeServiceFragment fragment;

    ScrollBottomCallback(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setItems(List items) {
        if (this.fragment.getView() == null)
            return;
        else {
            this.fragment.chatList.post(new ScrollBottomRunnable(this, items));
            return;
        }
    }

    @Override
    public final void clear() {
        if (this.fragment.chatList != null) {
            Message2 loadingMessage = new Message2();
            loadingMessage.title = "loading";
            loadingMessage.flags = 5;
            // The state is the list size before the insert, so with 8 messages it is 8.
            loadingMessage.setState2(MessageController.getCurrentMessages().size());
            loadingMessage.setServerId2(-1L);
            MessageController.insertMessage(0, loadingMessage);
            LogDispatcher.log("loadMessage", "==>Add loading to List");
            this.fragment.chatList.post(new ScrollBottomLoadingRunnable(this));
        }
    }
}
