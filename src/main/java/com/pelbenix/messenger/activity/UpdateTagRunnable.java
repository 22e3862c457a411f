/*
 * Copies a tag's label into a message's name and rebinds its row, passing the message as the
 * change payload. It does nothing when the fragment has no view.
 */
package com.pelbenix.messenger.activity;

import unnamed.Tag;
import unnamed.Message2;

final class UpdateTagRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final Message2 message;
    final Tag tag;
    final int position;

    UpdateTagRunnable(ComposeServiceFragment owner, Message2 message, Tag tag, int position) {
        this.fragment = owner;
        this.message = message;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.message.name = this.tag.label;
            this.fragment.messageAdapter.notifyItemChanged(position, message);
        }
    }
}
