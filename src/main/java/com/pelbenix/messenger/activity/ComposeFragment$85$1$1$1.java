/*
 * Receives the loaded messages. Only while the fragment's view exists, it posts them to the chat
 * list so the insert and scroll run on the UI thread. clear does nothing.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

final class ComposeFragment$85$1$1$1 implements ItemsCallback {
    final ComposeFragment$85$1$1 owner;

    ComposeFragment$85$1$1$1(ComposeFragment$85$1$1 composeFragment$85$1$1) {
        this.owner = composeFragment$85$1$1;
    }

    @Override
    public final void setItems(List list) {
        if (this.owner.owner.owner.fragment.getView() != null) {
            this.owner.owner.owner.fragment.chatList.post(new ComposeFragment$85$1$1$1$1(this, list));
        }
    }

    @Override
    public final void clear() {
    }
}
