/*
 * Empties the chat before reloading it. It resets chat state, clears the message list and
 * refreshes the adapter, then posts the load request to the chat list so the load runs after the
 * list has been emptied.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

final class ComposeFragment$80$1$1 implements Runnable {
    final ComposeFragment$80$1 owner;

    ComposeFragment$80$1$1(ComposeFragment$80$1 composeFragment$80$1) {
        this.owner = composeFragment$80$1;
    }

    @Override
    public final void run() {
        this.owner.owner.fragment.resetChatState();
        MessageController.getMessageList().clear();
        this.owner.owner.fragment.adapter.notifyDataSetChanged();
        this.owner.owner.fragment.chatList.post(new ComposeFragment$80$1$1$1(this));
    }
}
