/*
 * Clears the message list and refreshes the adapter so the list shows empty, then posts the load
 * request to the chat list. Unlike ComposeFragment$80$1$1, it does not reset chat state, and
 * without a chat list the reload stops after clearing.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

final class ComposeFragment$85$1 implements Runnable {
    final ComposeFragment$85 owner;

    ComposeFragment$85$1(ComposeFragment$85 composeFragment$85) {
        this.owner = composeFragment$85;
    }

    @Override
    public final void run() {
        MessageController.getMessageList().clear();
        this.owner.fragment.adapter.notifyDataSetChanged();
        if (this.owner.fragment.chatList != null) {
            this.owner.fragment.chatList.post(new ComposeFragment$85$1$1(this));
        }
    }
}
