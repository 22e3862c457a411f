/*
 * Swaps the loading placeholder for the loaded page and redraws the adapter. It then scrolls to
 * the last message, calls saveLastRead, and calls access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class HistoryLoadRunnable implements Runnable {
    final HistoryLoadCallback owner;
    final List ids;

    HistoryLoadRunnable(HistoryLoadCallback owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size : ");
        // drop the loading placeholder (flags 5) added at the top of the list
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5)
            MessageController.removeMessageAt(0);
        // A null or empty page leaves the list as it was once the placeholder is gone.
        if (ids != null && !ids.isEmpty())
            MessageController.insertMessages(0, ids);
        owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // Scrolls to the final index: with 30 messages that is position 29, the bottom of the
        // chat.
        owner.fragment.chatLayoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        owner.fragment.saveLastRead();
        ComposeServiceFragment.access$3500(owner.fragment, true);
    }
}
