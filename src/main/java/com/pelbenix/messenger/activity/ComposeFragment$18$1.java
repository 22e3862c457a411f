/*
 * Posted to the chat list by ComposeFragment$18.setItems. It removes the loading placeholder that
 * clear() put at index 0, inserts the results at the top and refreshes the adapter. It then
 * scrolls to the requested message and marks the messages as loaded.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$18$1 implements Runnable {
    final ComposeFragment$18 parent;
    final List items;

    ComposeFragment$18$1(ComposeFragment$18 composeFragment$18, List list) {
        this.parent = composeFragment$18;
        this.items = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // Drop the loading placeholder added before the request
        if (!(MessageController.getCurrentMessages().isEmpty() || ((Message2) MessageController.getCurrentMessages().get(0)).flags != 5)) {
            MessageController.removeMessageAt(0);
        }
        // Null or empty results insert nothing, but the placeholder removal before this and the
        // steps after it still run.
        if (!(this.items == null || this.items.isEmpty())) {
            MessageController.insertMessages(0, this.items);
        }
        this.parent.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        int i = 0;
        int i2 = -1;
        // Linear search for the first message whose serverId equals the requested id. If it sits
        // at index 7, the list scrolls there with the chatroom's scrollOffset. If no message
        // matches, i2 stays -1 and there is no scroll.
        while (i < MessageController.getMessageList().size()) {
            if (MessageController.getMessageAt(i).serverId == this.parent.messageId) {
                new StringBuilder("position   : ").append(String.valueOf(i));
                i2 = i;
                break;
            }
            i++;
        }
        if (i2 != -1) {
            this.parent.fragment.messageLayoutManager.scrollToPositionWithOffset(i2, ChatroomCache.getCurrentChatroom().scrollOffset);
        }
        // Set whether or not the target message was found.
        this.parent.fragment.setMessagesLoaded(true);
    }
}
