/*
 * Applies a page loaded from the chatroom's newest server id. It swaps out the top loading
 * placeholder, puts the batch in front, refreshes the adapter and scrolls to the last item.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$104$3$1
implements Runnable {
    final ComposeFragment$104$3 parent;
    final List messages;

    ComposeFragment$104$3$1(ComposeFragment$104$3 composeFragment$104$3, List list) {
        this.parent = composeFragment$104$3;
        this.messages = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // The flags 5 placeholder from clear must be removed before the batch goes in, or it would
        // stay below the new batch.
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5) {
            MessageController.removeMessageAt(0);
        }
        if (this.messages != null && !this.messages.isEmpty()) {
            MessageController.insertMessages(0, this.messages);
        }
        this.parent.parent.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // Uses the size after the insertion, so with 30 messages it scrolls to index 29, one dp
        // from the top.
        this.parent.parent.fragment.layoutManager.scrollToPositionWithOffset(MessageController.getCurrentMessages().size() - 1, AppUtils.dp(1.0f));
        ComposeFragment.access$8500(this.parent.parent.fragment, true);
    }
}
