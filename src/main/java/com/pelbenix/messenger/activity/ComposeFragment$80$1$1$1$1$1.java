/*
 * Last step of the reload that follows a failed send, run through the chat list's queue. It
 * prepends the loaded messages, refreshes the whole adapter and scrolls to the newest message. It
 * then hides the scroll-down button, closes the reply panel, focuses the input, clears scrollToId
 * and reports the load as finished.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LogDispatcher;
import unnamed.MessageController;

final class ComposeFragment$80$1$1$1$1$1 implements Runnable {
    final ComposeFragment$80$1$1$1$1 owner;
    final List items;

    ComposeFragment$80$1$1$1$1$1(ComposeFragment$80$1$1$1$1 composeFragment$80$1$1$1$1, List list) {
        this.owner = composeFragment$80$1$1$1$1;
        this.items = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        if (!(this.items == null || this.items.isEmpty())) {
            // A null or empty result skips the insert, but the refresh, scroll and reset still
            // run.
            MessageController.insertMessages(0, this.items);
        }
        this.owner.owner.owner.owner.owner.fragment.adapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // Scrolls to the last index with a -1 dp offset, which places the newest row's top 1 dp
        // above the list's top edge.
        this.owner.owner.owner.owner.owner.fragment.layoutManager.scrollToPositionWithOffset(MessageController.getCurrentMessages().size() - 1, -AppUtils.dp(1.0f));
        if (this.owner.owner.owner.owner.owner.fragment.iv_down.getVisibility() == View.VISIBLE) {
            this.owner.owner.owner.owner.owner.fragment.setScrollDownVisible(false);
        }
        this.owner.owner.owner.owner.owner.fragment.setReplyPanel(false, null, null);
        this.owner.owner.owner.owner.owner.fragment.edt_body.requestFocus();
        this.owner.owner.owner.owner.owner.fragment.scrollToId = 0;
        ComposeFragment.onMessagesLoaded(this.owner.owner.owner.owner.owner.fragment, true);
    }
}
