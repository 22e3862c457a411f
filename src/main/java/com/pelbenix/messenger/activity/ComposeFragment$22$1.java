/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$22.setItems. It replaces the
 * loading placeholder with the batch and scrolls to the last item. Here resetLoading runs before
 * onMessagesLoaded, and the join button is re-enabled whenever it exists, without a preview check.
 */
package com.pelbenix.messenger.activity;

import android.graphics.Color;

import java.util.List;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$22$1 implements Runnable {
    final ComposeFragment$22 callback;
    final List messages;

    ComposeFragment$22$1(final ComposeFragment$22 callback, final List list) {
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
        // The scroll goes to the last index; for example, 12 messages put position 11 on screen.
        this.callback.fragment.layoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        ComposeFragment.resetLoading();
        this.callback.fragment.onMessagesLoaded();
        // Unlike ComposeFragment$21$1, the preview flag is not checked; only a null button skips
        // this.
        if (this.callback.fragment.btnJoin != null) {
            this.callback.fragment.btnJoin.setTextColor(Color.parseColor("#ff3a8ccf"));
            this.callback.fragment.btnJoin.setEnabled(true);
        }
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
