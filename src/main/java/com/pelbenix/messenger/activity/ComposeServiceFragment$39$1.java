/*
 * UI task that swaps the loading placeholder for the loaded messages, then scrolls to the message
 * whose serverId equals the requested id, if it is present.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeServiceFragment$39$1
implements Runnable {
    final ComposeServiceFragment$39 callback;
    final List messages;

    ComposeServiceFragment$39$1(ComposeServiceFragment$39 composeServiceFragment$39, List list) {
        this.callback = composeServiceFragment$39;
        this.messages = list;
    }

    @Override
    public final void run() {
        // Does nothing if the view is gone, so the placeholder stays in the list.
        if (this.callback.fragment.getView() == null) {
            return;
        }
        // Removes the item at index 0, where clear() puts the loading placeholder, and notifies
        // the adapter of that single removal.
        MessageController.removeMessageAt(0);
        this.callback.fragment.messageAdapter.notifyItemRemoved(0);
        // New messages are added, then a full refresh follows because their positions are not
        // reported one by one.
        MessageController.addMessages(this.messages);
        this.callback.fragment.messageAdapter.notifyDataSetChanged();
        int position = -1;
        // Linear scan for the first match; with serverIds [7, 12, 12] and an id of 12, position is
        // 1.
        for (int i = 0; i < MessageController.getMessageList().size(); ++i) {
            Message2 message2 = MessageController.getMessageAt(i);
            if (message2.serverId != this.callback.chatId) continue;
            position = i;
            new StringBuilder("position   : ").append(String.valueOf(position));
            break;
        }
        if (position != -1) {
            // The chat's sortOrder is used as the pixel offset for the scroll.
            this.callback.fragment.chatLayoutManager.scrollToPositionWithOffset(position, ChatroomCache.getChatroom(this.callback.fragment.chatRoomId).sortOrder);
        }
        // Runs even when no matching message was found.
        this.callback.fragment.setPageDownVisible(true);
    }
}
