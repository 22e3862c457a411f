/*
 * Callback for reloading the chat from the chatroom's newest server id. clear puts a loading
 * placeholder, with flags 5 and server id -1, at index 0 and posts its adapter notice. setItems
 * posts ComposeFragment$104$3$1, which replaces the placeholder with the batch and scrolls to the
 * end.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$104$3
implements ItemsCallback {
    final ComposeFragment$104 parent;

    ComposeFragment$104$3(ComposeFragment$104 composeFragment$104) {
        this.parent = composeFragment$104;
    }

    @Override
    public final void setItems(List list) {
        // Results are ignored once the fragment's view has been destroyed.
        if (this.parent.fragment.getView() == null) {
            return;
        }
        this.parent.fragment.chatList.post(new ComposeFragment$104$3$1(this, list));
    }

    @Override
    public final void clear() {
        Message2 message = new Message2();
        message.title = "loading";
        message.flags = 5;
        message.setState2(MessageController.getCurrentMessages().size());
        message.setServerId2(-1L);
        MessageController.insertMessage(0, message);
        LogDispatcher.log("loadMessage", "==>Add loading to List");
        this.parent.fragment.chatList.post(new ComposeFragment$104$3$2(this));
    }
}
