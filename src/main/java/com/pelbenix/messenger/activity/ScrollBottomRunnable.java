/*
 * Replaces the placeholder with the loaded page and redraws the adapter. It then scrolls to the
 * last message with a 1 dp offset from AppUtils.dp and calls access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ScrollBottomRunnable implements Runnable {
    final ScrollBottomCallback owner;
    final List ids;

    ScrollBottomRunnable(ScrollBottomCallback owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // drop the loading placeholder (flags 5) added at the top of the list
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5)
            MessageController.removeMessageAt(0);
        // Nothing is inserted for a null or empty page.
        if (ids != null && !ids.isEmpty())
            MessageController.insertMessages(0, ids);

        owner.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // The target is size minus one, so a list of 25 messages lands on index 24.
        this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(MessageController.getCurrentMessages().size() - 1, AppUtils.dp(1.0F));
        ComposeServiceFragment.access$3500(owner.fragment, true);

    }
}
