/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$26.setItems. It swaps the
 * loading placeholder for the batch, then scrolls to the first message of type 9 at a fixed offset
 * of 20. It then calls onMessagesLoaded, resets loading, and may show the latest-message
 * indicator.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import java.util.List;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$26$1 implements Runnable {
    final ComposeFragment$26 callback;
    final List messages;

    ComposeFragment$26$1(final ComposeFragment$26 callback, final List list) {
        super();
        this.callback = callback;
        this.messages = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size : ");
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
        // find the first message of type 9 to scroll to
        while (index < MessageController.getMessageList().size()) {
            // The scan matches on typeMessage rather than an id, so the first type-9 message wins.
            // For example, if indexes 4 and 9 are both type 9, the list scrolls to 4. With none,
            // position stays -1 and there is no scroll.
            if (MessageController.getMessageAt(index).typeMessage == 9) {
                LogDispatcher.log("loadMessage", "position of message : " + String.valueOf(index));
                position = index;
                break;
            }
            ++index;
        }
        if (position != -1) {
            // The offset is the constant 20, not the chatroom's scrollOffset used by
            // ComposeFragment$21$1 and ComposeFragment$23$1.
            this.callback.fragment.layoutManager.scrollToPositionWithOffset(position, 20);
        }
        this.callback.fragment.onMessagesLoaded();
        ComposeFragment.resetLoading();
        Message2 latestMessage = MessageController.getLatestSentMessage();
        // The indicator is shown only for a latest sent message with serverId not -2, a non-empty
        // author, and typeMessage 1 or 11.
        if (latestMessage.serverId != -2L && !TextUtils.isEmpty(latestMessage.author) && (latestMessage.typeMessage == 1 || latestMessage.typeMessage == 11)) {
            this.callback.fragment.showLatestMessage(true);
        }
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
