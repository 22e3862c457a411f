/*
 * Applies a loaded page: the top placeholder is removed, the ids are prepended and the adapter is
 * redrawn. The first message whose flags equal 9 is then scrolled into view with a 20-pixel
 * offset, followed by saveLastRead and access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class UnreadLoadRunnable implements Runnable {
    final UnreadLoadCallback owner;
    final List ids;

    UnreadLoadRunnable(UnreadLoadCallback owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void run() {
        int position;
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size : ");
        // drop the loading placeholder (flags 5) added at the top of the list
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5)
            MessageController.removeMessageAt(0);
        if (ids != null && !ids.isEmpty())
            MessageController.insertMessages(0, ids);
        owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // A position of -1 means no message has flags 9. The list then stays where it was, but
        // saveLastRead still runs.
        position = -1;
        // The search runs from index 0, so with flags 9 at indexes 4 and 10 the scroll goes to 4.
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            if (MessageController.getMessageAt(i).flags == 9) {
                position = i;
                LogDispatcher.log("loadMessage", "position of message : " + position);
                break;
            }
        }
        if (position != -1)
            this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(position, 20);
        owner.fragment.saveLastRead();
        ComposeServiceFragment.access$3500(owner.fragment, true);
    }
}
