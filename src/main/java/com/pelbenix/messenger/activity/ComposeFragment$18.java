/*
 * Callback for loading messages around one server id. clear() puts a loading placeholder (flags 5,
 * server id -1) at the top of the list and posts the insert to the UI. setItems posts
 * ComposeFragment$18$1, which swaps the placeholder for the results and scrolls to messageId.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

public final class ComposeFragment$18 implements ItemsCallback {
    final ComposeFragment fragment;
    final long messageId;

    public ComposeFragment$18(ComposeFragment composeFragment, long j) {
        this.fragment = composeFragment;
        this.messageId = j;
    }

    @Override
    public final void setItems(List list) {
        // Results that arrive after the view is gone are dropped here, and the placeholder remains
        // in the list.
        if (this.fragment.getView() == null) {
            return;
        }
        this.fragment.chatList.post(new ComposeFragment$18$1(this, list));
    }

    @Override
    public final void clear() {
        Message2 message2 = new Message2();
        message2.title = "loading";
        message2.flags = 5;
        message2.setState(MessageController.getCurrentMessages().size());
        message2.setServerId2(-1L);
        MessageController.insertMessage(0, message2);
        LogDispatcher.log("loadMessage", "add loading to list");
        this.fragment.chatList.post(new ComposeFragment$18$2(this));
    }
}
