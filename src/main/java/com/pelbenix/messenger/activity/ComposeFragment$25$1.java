/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$25.setItems. It replaces the
 * loading placeholder with the batch, scrolls to the last item and resets loading. Unlike
 * ComposeFragment$27$1 it does not call onMessagesLoaded, but it can still show the latest-message
 * indicator.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import java.util.List;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$25$1 implements Runnable {
    final ComposeFragment$25 callback;
    final List messages;

    ComposeFragment$25$1(final ComposeFragment$25 callback, final List list) {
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
        // Scrolling targets the last index, e.g. position 49 for 50 messages.
        this.callback.fragment.layoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        ComposeFragment.resetLoading();
        Message2 latestMessage = MessageController.getLatestSentMessage();
        // The indicator needs all three: serverId not -2, a non-empty author, and typeMessage 1 or
        // 11.
        if (latestMessage.serverId != -2L && !TextUtils.isEmpty(latestMessage.author) && (latestMessage.typeMessage == 1 || latestMessage.typeMessage == 11)) {
            this.callback.fragment.showLatestMessage(true);
        }
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
