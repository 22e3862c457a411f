/*
 * Applies a page of messages loaded from a saved scroll position. It removes the loading
 * placeholder at the top, puts the batch in front, refreshes the adapter and then scrolls to the
 * message whose server id equals boundId. It runs on the chat list's thread, posted from
 * ComposeFragment$104$2.setItems.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$104$2$1
implements Runnable {
    final ComposeFragment$104$2 parent;
    final List messages;

    ComposeFragment$104$2$1(ComposeFragment$104$2 composeFragment$104$2, List list) {
        this.parent = composeFragment$104$2;
        this.messages = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // flags 5 is the placeholder that clear added. Only index 0 is checked, so the placeholder
        // is expected to still be first.
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5) {
            MessageController.removeMessageAt(0);
        }
        if (this.messages != null && !this.messages.isEmpty()) {
            MessageController.insertMessages(0, this.messages);
        }
        this.parent.parent.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        int n = -1;
        // The first index with a matching serverId wins. If the batch does not contain boundId, n
        // stays -1 and no scroll happens.
        for (int i = 0; i < MessageController.getMessageList().size(); ++i) {
            if (MessageController.getMessageAt(i).serverId != this.parent.boundId) continue;
            n = i;
            LogDispatcher.log("loadMessage", new StringBuilder("position of message : ").append(String.valueOf(i)).toString());
            break;
        }
        if (n != -1) {
            // The offset is the current chatroom's stored scrollOffset, measured from the top of
            // the list.
            this.parent.parent.fragment.layoutManager.scrollToPositionWithOffset(n, ChatroomCache.getCurrentChatroom().scrollOffset);
        }
        ComposeFragment.access$8500(this.parent.parent.fragment, true);
    }
}
