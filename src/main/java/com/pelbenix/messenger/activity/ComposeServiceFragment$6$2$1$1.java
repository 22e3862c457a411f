/*
 * Applies a page of newer messages to the bottom of the list after a GoDown load, running from a
 * post on chatList. If the last item is the loading placeholder (view type 5), it is removed
 * first. The page is appended only when its first serverId is strictly above the last remaining
 * message's serverId; otherwise it is dropped as a duplicate. On an empty list the page is
 * inserted whole and the adapter is fully refreshed.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;

final class ComposeServiceFragment$6$2$1$1 implements Runnable
{
    final ComposeServiceFragment$6$2$1 callback;
    final List messages;
    
    ComposeServiceFragment$6$2$1$1(final ComposeServiceFragment$6$2$1 callback, final List messages) {
        this.callback = callback;
        this.messages = messages;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> Update GetMessage List - GO DOWN");
        if (!MessageController.getCurrentMessages().isEmpty()) {
            // view type 5 marks the loading placeholder
            if (((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).viewType == 5) {
                LogDispatcher.log("loadMessage", "==> recyclerView.getChildCount() : " + String.valueOf(callback.loadTask.recyclerView.getChildCount()));
                LogDispatcher.log("loadMessage", "==> Update GetMessage List - remove loding");
                // After the removal, the placeholder's old index equals the new size, so that is
                // the index reported to the adapter.
                MessageController.removeMessageAt(MessageController.getCurrentMessages().size() - 1);
                callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRemoved(MessageController.getCurrentMessages().size());
                LogDispatcher.log("loadMessage", "==> Update GetMessage List - add - 1");
                // Removing the placeholder can empty the list, so emptiness is checked again
                // before the last element is read.
                if (messages != null && !messages.isEmpty() && !MessageController.getCurrentMessages().isEmpty()) {
                    // Pages must be strictly newer. With a last id of 50, a page starting at 50 or
                    // lower is rejected, while one starting at 51 is appended.
                    if (((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).serverId >= ((Message2) messages.get(0)).serverId) {
                        LogDispatcher.log("loadMessage", "==> REJECT - DIPLICATE");
                        return;
                    }
                    final int size = MessageController.getCurrentMessages().size();
                    ((Message2) MessageController.getCurrentMessages().get(size - 1)).header = null;
                    // Inserting at the current size places the page directly after the old last
                    // message, and the adapter range starts at that same index.
                    MessageController.insertMessages(size, messages);
                    callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRangeInserted(size, messages.size());
                }
                // This placeholder path does not call access$3500, unlike the path with no
                // placeholder.
                return;
            }
            LogDispatcher.log("loadMessage", "==> Update GetMessage List - add - 2");
            // With no placeholder at the end, the same strict-newer check applies, followed by an
            // append and a call to access$3500 with true.
            if (messages != null && !messages.isEmpty()) {
                if (((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).serverId >= ((Message2) messages.get(0)).serverId) {
                    LogDispatcher.log("loadMessage", "==> REJECT - DIPLICATE");
                    return;
                }
                final int size2 = MessageController.getCurrentMessages().size();
                ((Message2) MessageController.getCurrentMessages().get(size2 - 1)).header = null;
                MessageController.insertMessages(size2, messages);
                callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRangeInserted(size2, messages.size());
                ComposeServiceFragment.access$3500(callback.loadTask.scrollListener.fragment, true);
            }
        }
        else {
            LogDispatcher.log("loadMessage", "==> Update GetMessage List - add - 2");
            if (messages != null && !messages.isEmpty()) {
                MessageController.insertMessages(0, messages);
                callback.loadTask.scrollListener.fragment.messageAdapter.notifyDataSetChanged();
            }
        }
    }
}
