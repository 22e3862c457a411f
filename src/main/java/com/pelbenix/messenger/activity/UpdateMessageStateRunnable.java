/*
 * Applies a ButtonsUpdateEvent to a message shown in the chat. It clears deleted, sets expiresAt
 * to 1, copies the event's path, and rebinds the row with the message as payload.
 */
package com.pelbenix.messenger.activity;

import unnamed.ButtonsUpdateEvent;
import unnamed.Message2;

final class UpdateMessageStateRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final Message2 message;
    final ButtonsUpdateEvent event;
    final int position;

    UpdateMessageStateRunnable(ComposeServiceFragment owner, Message2 message, ButtonsUpdateEvent event, int position) {
        this.fragment = owner;
        this.message = message;
        this.event = event;
        this.position = position;
    }

    @Override
    public final void run() {
        // This update is skipped once the fragment has no view.
        if (this.fragment.getView() != null) {
            this.message.deleted = false;
            this.message.expiresAt = 1L;
            this.message.path = this.event.path;
            this.fragment.messageAdapter.notifyItemChanged(position, message);
        }
    }
}
