/*
 * Applies a page of older messages to the top of the list after a GoUp load, running from a post
 * on chatList. A leading loading placeholder (view type 5) is removed first. The page is prepended
 * only if its last serverId is not above the current first serverId, and the shifted former first
 * item is then rebound. Exceptions are reported through ErrorLogger instead of propagating.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageController;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.ErrorLogger;

final class ComposeServiceFragment$6$2$2$1 implements Runnable
{
    final ComposeServiceFragment$6$2$2 callback;
    final List messages;
    
    ComposeServiceFragment$6$2$2$1(final ComposeServiceFragment$6$2$2 callback, final List messages) {
        this.callback = callback;
        this.messages = messages;
    }
    
    @Override
    public final void run() {
        try {
            LogDispatcher.log("loadMessage", "==> Update GetMessage List - GO UP");
            if (!MessageController.getCurrentMessages().isEmpty()) {
                // view type 5 marks the loading placeholder
                if (((Message2) MessageController.getCurrentMessages().get(0)).viewType == 5) {
                    LogDispatcher.log("loadMessage", "==> Update GetMessage List - remove loding");
                    MessageController.removeMessageAt(0);
                    callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRemoved(0);
                    if (messages != null && !messages.isEmpty()) {
                        // The page must end at or below the current first id. With a first id of
                        // 50, a page whose last id is 50 or less is inserted, while one ending at
                        // 51 or more is rejected.
                        if (((Message2) MessageController.getCurrentMessages().get(0)).serverId < ((Message2) messages.get(messages.size() - 1)).serverId) {
                            LogDispatcher.log("loadMessage", "==> REJECT - DIPLICATE");
                            return;
                        }
                        ((Message2) MessageController.getCurrentMessages().get(0)).header = null;
                        MessageController.insertMessages(0, messages);
                        callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRangeInserted(0, messages.size());
                        // After messages.size() items are inserted at 0, the former first item
                        // sits at index messages.size(); it is rebound there because its header
                        // was cleared.
                        callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemChanged(messages.size());
                    }
                    return;
                }
                LogDispatcher.log("loadMessage", "==> Update GetMessage List - add - 2");
                if (messages != null && !messages.isEmpty()) {
                    if (((Message2) MessageController.getCurrentMessages().get(0)).serverId < ((Message2) messages.get(messages.size() - 1)).serverId) {
                        LogDispatcher.log("loadMessage", "==> REJECT - DIPLICATE");
                        return;
                    }
                    ((Message2) MessageController.getCurrentMessages().get(0)).header = null;
                    MessageController.insertMessages(0, messages);
                    callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemRangeInserted(0, messages.size());
                    callback.loadTask.scrollListener.fragment.messageAdapter.notifyItemChanged(messages.size());
                    // Without a placeholder, the view is moved to the last inserted item, which
                    // sits just above the former first message, with an offset of -10.
                    callback.loadTask.scrollListener.fragment.chatLayoutManager.scrollToPositionWithOffset(messages.size() - 1, -10);
                    ComposeServiceFragment.access$3500(callback.loadTask.scrollListener.fragment, true);
                }
            }
            else {
                // An empty list takes the page whole and refreshes the entire adapter.
                LogDispatcher.log("loadMessage", "==> Update GetMessage List - add - 2");
                if (messages != null && !messages.isEmpty()) {
                    MessageController.insertMessages(0, messages);
                    callback.loadTask.scrollListener.fragment.messageAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
}
