/*
 * UI task that puts the loading placeholder at the top of the message list.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;

final class ComposeServiceFragment$39$2
implements Runnable {
    final ComposeServiceFragment$39 callback;
    final Message2 item;

    ComposeServiceFragment$39$2(ComposeServiceFragment$39 composeServiceFragment$39, Message2 message2) {
        this.callback = composeServiceFragment$39;
        this.item = message2;
    }

    @Override
    public final void run() {
        // Inserting at index 0 and notifying that one slot is how setItems later finds the
        // placeholder to remove.
        MessageController.insertMessage(0, this.item);
        LogDispatcher.log("history", "3");
        this.callback.fragment.messageAdapter.notifyItemInserted(0);
    }
}
