/*
 * Task-queue job that syncs message subscriptions with what is on screen. Each message in the
 * visible range gets a view receipt and is marked expanded, and each message outside the range
 * that was expanded is unsubscribed and unmarked.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.MessageController;

final class ComposeServiceFragment$40$1
implements Runnable {
    final ComposeServiceFragment$40 task;

    ComposeServiceFragment$40$1(ComposeServiceFragment$40 composeServiceFragment$40) {
        this.task = composeServiceFragment$40;
    }

    @Override
    public final void run() {
        try {
            // Skipped when the view or layout manager is gone, since visible positions cannot be
            // read then.
            if (this.task.fragment.getView() != null && this.task.fragment.chatLayoutManager != null) {
                int firstVisible = this.task.fragment.chatLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = this.task.fragment.chatLayoutManager.findLastVisibleItemPosition();
                // Walks from the last index down to 0 and compares each index to the inclusive
                // visible range.
                for (int i = MessageController.getCurrentMessages().size() - 1; i >= 0; --i) {
                    // With first 3 and last 5, indexes 3, 4 and 5 get a receipt on every run,
                    // whether or not they were already expanded.
                    if (i >= firstVisible && i <= lastVisible) {
                        MessageController.sendViewReceipt(ChatroomCache.getChatroom(this.task.fragment.chatRoomId), MessageController.getMessageAt(i), this.task.visible);
                        MessageController.getMessageAt(i).expanded = true;
                        new StringBuilder(" subscribe serverId=").append(MessageController.getMessageAt(i).serverId);
                        continue;
                    }
                    // The expanded flag keeps messages that were never subscribed from being
                    // unsubscribed.
                    if (!MessageController.getMessageAt(i).expanded) continue;
                    MessageController.unsubscribeMessage(this.task.fragment.chatRoomId, MessageController.getMessageAt(i));
                    MessageController.getMessageAt(i).expanded = false;
                    new StringBuilder(" unsubscribe serverId=").append(MessageController.getMessageAt(i).serverId);
                }
            }
        }
        catch (Exception exception) {
            // Any failure, such as the list changing during the loop, is reported and ends this
            // run.
            ErrorLogger.report(exception);
            return;
        }
    }
}
