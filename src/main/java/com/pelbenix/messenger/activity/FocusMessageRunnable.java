/*
 * Applies a loaded page on the chat list: it removes the top loading placeholder, prepends the ids
 * and redraws the adapter. It then scrolls to the message matching the owner's messageId and calls
 * ComposeServiceFragment.access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class FocusMessageRunnable implements Runnable {
    final FocusMessageCallback owner;
    final List ids;

    FocusMessageRunnable(FocusMessageCallback owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void run() {

        int position;
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // drop the loading placeholder (flags 5) added at the top of the list
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5)
            MessageController.removeMessageAt(0);
        // Results go at index 0, ahead of what is already listed. With [placeholder, a, b] and ids
        // x, y, the list ends as [x, y, a, b].
        if (ids != null && !ids.isEmpty())
            MessageController.insertMessages(0, ids);
        owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // A position of -1 means the message was not found, and then no scroll happens.
        position = -1;
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            if (MessageController.getMessageAt(i).serverId == owner.messageId) {
                position = i;
                LogDispatcher.log("loadMessage", "position of message : " + position);
                break;
            }
        }
        // The offset comes from the chatroom's cached scrollOffset.
        if (position != -1)
            owner.fragment.chatLayoutManager.scrollToPositionWithOffset(position, ChatroomCache.getChatroom(owner.fragment.chatRoomId).scrollOffset);
        ComposeServiceFragment.access$3500(owner.fragment, true);
    }
}
