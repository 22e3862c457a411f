/*
 * Runs on the chat list's thread once older messages arrive. It drops the loading placeholder at
 * the top, puts the fetched batch in front and refreshes the adapter and the list. It then posts a
 * scroll back to the target message and updates the down button.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeFragment$100$1
implements Runnable {
    final ComposeFragment$100 callback;
    final List messages;

    ComposeFragment$100$1(ComposeFragment$100 composeFragment$100, List list) {
        this.callback = composeFragment$100;
        this.messages = list;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // A flags value of 5 marks the loading placeholder that the matching clear callback put at
        // index 0. It is removed first so that it is not left sitting below the new batch.
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).flags == 5) {
            MessageController.removeMessageAt(0);
        }
        // A null or empty batch inserts nothing, but the adapter is still refreshed so the removed
        // placeholder disappears.
        if (this.messages != null && !this.messages.isEmpty()) {
            MessageController.insertMessages(0, this.messages);
        }
        this.callback.fragment.adapter.notifyDataSetChanged();
        this.callback.fragment.refreshList();
        // The scroll is posted rather than run here, so it runs after the refresh calls above have
        // been handled.
        this.callback.fragment.chatList.post(new ComposeFragment$100$1$1(this));
        this.callback.fragment.updateDownButton(true);
        ComposeFragment.access$8500(this.callback.fragment, true);
    }
}
