/*
 * Applies a loaded batch of messages to the shared MessageController list on the UI thread. It
 * removes the placeholder at the head, prepends the batch and refreshes the adapter. It then
 * scrolls to the first message matching the fragment's favoriteServerId, using the chat room's
 * cached offset, and finally saves the last-read state and shows the page-down control.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeServiceFragment$9$1 implements Runnable {
    final ComposeServiceFragment$9 owner;
    final List messages;

    ComposeServiceFragment$9$1(ComposeServiceFragment$9 callback, List loadedMessages) {
        this.owner = callback;
        this.messages = loadedMessages;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // flags 5 marks the loading placeholder added while messages are fetched
        if(!MessageController.getCurrentMessages().isEmpty() && ((Message2)MessageController.getCurrentMessages().get(0)).flags == 5) {
            MessageController.removeMessageAt(0);
        }

        // A null or empty batch inserts nothing, but the placeholder is still removed and the
        // adapter is still refreshed.
        if(this.messages != null && !this.messages.isEmpty()) {
            MessageController.insertMessages(0, this.messages);
        }

        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        int scrollPosition = -1;

        int index;
        for(index = 0; index < MessageController.getMessageList().size(); ++index) {
            if(MessageController.getMessageAt(index).serverId == this.owner.fragment.favoriteServerId) {
                LogDispatcher.log("loadMessage", "position of message : " + String.valueOf(index));
                scrollPosition = index;
                break;
            }
        }

        // -1 means no message matched, so the list keeps its position; with matches at 3 and 7,
        // the loop stops at 3.
        if(scrollPosition != -1) {
            this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(scrollPosition, ChatroomCache.getChatroom(this.owner.fragment.chatRoomId).scrollOffset);
        }

        this.owner.fragment.saveLastRead();
        this.owner.fragment.setPageDownVisible(true);
    }
}
