/*
 * Walks every current message from last to first and compares its index with the layout manager's
 * visible range. Messages in range get a view receipt carrying the owner's visible flag and are
 * marked expanded. Expanded messages outside the range are unsubscribed from the current chatroom
 * and unmarked. It does nothing once the view or layout manager is gone, and any exception is
 * logged.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.MessageController;

final class ComposeFragment$74$1 implements Runnable {
    final ComposeFragment$74 owner;

    ComposeFragment$74$1(ComposeFragment$74 composeFragment$74) {
        this.owner = composeFragment$74;
    }

    @Override
    public final void run() {
        try {
            if (!(this.owner.fragment.getView() == null || this.owner.fragment.layoutManager == null)) {
                int size;
                int firstVisible = this.owner.fragment.layoutManager.findFirstVisibleItemPosition();
                int lastVisible = this.owner.fragment.layoutManager.findLastVisibleItemPosition();
                // Visible messages are subscribed, subscribed ones outside the visible range are released
                for (size = MessageController.getCurrentMessages().size() - 1; size >= 0; size--) {
                    if (size < firstVisible || size > lastVisible) {
                        // Only messages marked expanded are unsubscribed, so each one is released
                        // once when it leaves the range.
                        if (MessageController.getMessageAt(size).expanded) {
                            MessageController.unsubscribeMessage(ChatroomCache.getCurrentChatroomId(), MessageController.getMessageAt(size));
                            MessageController.getMessageAt(size).expanded = false;
                            new StringBuilder(" unsubscribe serverId=").append(MessageController.getMessageAt(size).serverId);
                        }
                    } else {
                        // In-range messages get a receipt on every run, whether or not they were
                        // already expanded.
                        MessageController.sendViewReceipt(ChatroomCache.getCurrentChatroom(), MessageController.getMessageAt(size), Boolean.valueOf(this.owner.visible));
                        MessageController.getMessageAt(size).expanded = true;
                        new StringBuilder(" subscribe serverId=").append(MessageController.getMessageAt(size).serverId);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
