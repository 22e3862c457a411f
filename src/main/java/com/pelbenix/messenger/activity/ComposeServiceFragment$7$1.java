/*
 * Applies the first page of a load meant to open at a given message. It removes a leading
 * placeholder, prepends the received messages and refreshes the whole adapter. It then scrolls to
 * the message whose serverId equals fragment.messageToShow, using the chatroom's saved
 * scrollOffset. It finishes by calling saveLastRead and then access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeServiceFragment$7$1 implements Runnable
{
    final ComposeServiceFragment$7 callback;
    final List messages;
    
    ComposeServiceFragment$7$1(final ComposeServiceFragment$7 callback, final List messages) {
        this.callback = callback;
        this.messages = messages;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // Only index 0 is checked, since that is where ComposeServiceFragment$7.clear inserts the
        // placeholder.
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).viewType == 5) {
            MessageController.removeMessageAt(0);
        }
        if (messages != null && !messages.isEmpty()) {
            MessageController.insertMessages(0, messages);
        }
        // The full refresh runs even when the page is empty, because the placeholder may have been
        // removed.
        callback.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        int position = -1;
        // Linear search from the top: the first match wins, and no scroll happens when nothing
        // matches.
        for (int n = 0; n < MessageController.getMessageList().size(); ++n) {
            if (MessageController.getMessageAt(n).serverId == callback.fragment.messageToShow) {
                LogDispatcher.log("loadMessage", "position of message : " + String.valueOf(n));
                position = n;
                break;
            }
        }
        if (position != -1) {
            callback.fragment.chatLayoutManager.scrollToPositionWithOffset(position, ChatroomCache.getChatroom(callback.fragment.chatRoomId).scrollOffset);
        }
        callback.fragment.saveLastRead();
        ComposeServiceFragment.access$3500(callback.fragment, true);
    }
}
