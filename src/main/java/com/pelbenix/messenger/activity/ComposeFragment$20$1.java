/*
 * Runs on the UI thread with the batch delivered to ComposeFragment$20.setItems. It removes the
 * type-5 "loading" placeholder from index 0, prepends the batch, refreshes the whole adapter and
 * scrolls to the last item.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$20$1 implements Runnable {
    final ComposeFragment$20 callback;
    final List messages;

    ComposeFragment$20$1(final ComposeFragment$20 callback, final List list) {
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
            // Inserting at index 0 places the whole batch ahead of the messages already shown; a
            // null or empty batch leaves the list as it was.
            MessageController.insertMessages(0, this.messages);
        }
        this.callback.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // The target is the last index, e.g. 30 messages scroll to position 29.
        this.callback.fragment.layoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        ComposeFragment.resetLoading();
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
