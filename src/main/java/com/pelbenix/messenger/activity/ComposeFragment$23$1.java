/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$23.setItems. It swaps the
 * loading placeholder for the batch, then scrolls to the message whose id equals the fragment's
 * anchorMessageId, using the chatroom's scrollOffset. It then calls onMessagesLoaded, resets
 * loading, and may show the latest-message indicator.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$23$1 implements Runnable {
    final ComposeFragment$23 callback;
    final List messages;

    ComposeFragment$23$1(final ComposeFragment$23 callback, final List list) {
        super();
        this.callback = callback;
        this.messages = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // drop the loading placeholder
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).typeMessage == 5) {
            MessageController.removeMessageAt(0);
        }
        if (this.messages != null && !this.messages.isEmpty()) {
            MessageController.insertMessages(0, this.messages);
        }
        this.callback.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        int position = -1;
        int index = 0;
        // find the message to scroll to
        while (index < MessageController.getMessageList().size()) {
            if (MessageController.getMessageAt(index).messageId == this.callback.fragment.anchorMessageId) {
                LogDispatcher.log("loadMessage", "position of message : " + String.valueOf(index));
                position = index;
                break;
            }
            ++index;
        }
        if (position != -1) {
            // The offset is read from the current chatroom, so it must be set before this runs.
            this.callback.fragment.layoutManager.scrollToPositionWithOffset(position, ChatroomCache.getCurrentChatroom().scrollOffset);
        }
        this.callback.fragment.onMessagesLoaded();
        ComposeFragment.resetLoading();
        Message2 latestMessage = MessageController.getLatestSentMessage();
        // The indicator needs all three: serverId other than -2, a non-empty author, and
        // typeMessage 1 or 11.
        if (latestMessage.serverId != -2L && !TextUtils.isEmpty(latestMessage.author) && (latestMessage.typeMessage == 1 || latestMessage.typeMessage == 11)) {
            this.callback.fragment.showLatestMessage(true);
        }
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
