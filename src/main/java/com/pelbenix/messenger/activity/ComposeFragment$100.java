/*
 * Load callback for fetching older messages around a target server id. clear puts a loading
 * placeholder at index 0 and posts its adapter notice. setItems posts the batch handling to
 * chatList, which later scrolls back to targetServerId.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$100
implements ItemsCallback {
    final ComposeFragment fragment;
    final long targetServerId;

    ComposeFragment$100(ComposeFragment composeFragment, long l) {
        this.fragment = composeFragment;
        this.targetServerId = l;
    }

    @Override
    public final void setItems(List list) {
        // Results that arrive after the fragment's view is gone are dropped, because the posted
        // work uses chatList and the adapter.
        if (this.fragment.getView() == null) {
            return;
        }
        this.fragment.chatList.post(new ComposeFragment$100$1(this, list));
    }

    @Override
    public final void clear() {
        Message2 message = new Message2();
        message.title = "loading";
        message.flags = 5;
        // setState2 gets the list size before the insertion, so a list of 20 messages gives 20.
        message.setState2(MessageController.getCurrentMessages().size());
        message.setServerId2(-1L);
        MessageController.insertMessage(0, message);
        LogDispatcher.log("loadMessage", "==> add loading to LIST");
        this.fragment.chatList.post(new ComposeFragment$100$2(this));
    }
}
