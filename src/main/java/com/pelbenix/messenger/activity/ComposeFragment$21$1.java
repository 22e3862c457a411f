/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$21.setItems. It swaps the
 * loading placeholder for the new messages, then scrolls to the message whose id equals the
 * fragment's jumpMessageId, offset by the chatroom's scrollOffset. It then calls onMessagesLoaded,
 * resets loading, re-enables the join button for preview chatrooms, and may show the
 * latest-message indicator.
 */
package com.pelbenix.messenger.activity;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;

import unnamed.ChatroomCache;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$21$1 implements Runnable {
    final ComposeFragment$21 callback;
    final List messages;

    ComposeFragment$21$1(final ComposeFragment$21 callback, final List list) {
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
            if (MessageController.getMessageAt(index).messageId == this.callback.fragment.jumpMessageId) {
                LogDispatcher.log("loadMessage", "position of message : " + String.valueOf(index));
                position = index;
                break;
            }
            ++index;
        }
        if (position != -1) {
            // The offset comes from the current chatroom, so the jumped-to message keeps that
            // chatroom's stored distance from the top.
            this.callback.fragment.layoutManager.scrollToPositionWithOffset(position, ChatroomCache.getCurrentChatroom().scrollOffset);
        }
        this.callback.fragment.onMessagesLoaded();
        ComposeFragment.resetLoading();
        // Both the preview flag and a non-null btnJoin are required; a layout without the button
        // skips this.
        if (ChatroomCache.getCurrentChatroom().isPreview && this.callback.fragment.btnJoin != null) {
            this.callback.fragment.btnJoin.setTextColor(Color.parseColor("#ff3a8ccf"));
            this.callback.fragment.btnJoin.setEnabled(true);
        }
        Message2 latestMessage = MessageController.getLatestSentMessage();
        // The indicator is shown only when all three hold: serverId is not -2, author is
        // non-empty, and typeMessage is 1 or 11.
        if (latestMessage.serverId != -2L && !TextUtils.isEmpty(latestMessage.author) && (latestMessage.typeMessage == 1 || latestMessage.typeMessage == 11)) {
            this.callback.fragment.showLatestMessage(true);
        }
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
