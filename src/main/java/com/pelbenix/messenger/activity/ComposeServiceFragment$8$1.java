/*
 * Applies the first page of a load that opens at the bottom. It removes a leading placeholder,
 * prepends the page, refreshes the adapter, scrolls to the last item, and then calls saveLastRead
 * and access$3500 with true.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeServiceFragment$8$1 implements Runnable
{
    final ComposeServiceFragment$8 callback;
    final List messages;
    
    ComposeServiceFragment$8$1(final ComposeServiceFragment$8 callback, final List messages) {
        this.callback = callback;
        this.messages = messages;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List size");
        // Only index 0 is checked, since that is where ComposeServiceFragment$8.clear inserts the
        // placeholder.
        if (!MessageController.getCurrentMessages().isEmpty() && ((Message2) MessageController.getCurrentMessages().get(0)).viewType == 5) {
            MessageController.removeMessageAt(0);
        }
        if (messages != null && !messages.isEmpty()) {
            MessageController.insertMessages(0, messages);
        }
        callback.fragment.messageAdapter.notifyDataSetChanged();
        LogDispatcher.log("loadMessage", "==> Scroll");
        // Scrolls to the last item rather than to a chosen message.
        callback.fragment.chatLayoutManager.scrollToPosition(MessageController.getCurrentMessages().size() - 1);
        callback.fragment.saveLastRead();
        ComposeServiceFragment.access$3500(callback.fragment, true);
    }
}
