/*
 * Replaces the top loading placeholder with the first page of messages and refreshes the whole
 * adapter. It then scrolls to the last entry, calls saveLastRead, and calls access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class InitialLoadRunnable implements Runnable {
    final List ids;

    InitialLoadRunnable(InitialLoadCallback owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size : ");
        // drop the loading placeholder (flags 5) added at the top of the list
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5)
            MessageController.removeMessageAt(0);
        // For a null or empty page, the only change to the list is the removed placeholder.
        if (ids != null && !ids.isEmpty())
            MessageController.insertMessages(0, ids);
        owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // The target position is size minus one, so with 12 messages the list scrolls to index 11.
        owner.fragment.chatLayoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        owner.fragment.saveLastRead();
        ComposeServiceFragment.access$3500(owner.fragment, true);
    }

    final InitialLoadCallback owner;
}
