/*
 * Marks the message at a position by setting its title to "deleted", then tells the adapter that
 * the row was removed.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;
import unnamed.AppUtils;

final class RemoveMessageRunnable implements Runnable {
    final int position;

    RemoveMessageRunnable(ComposeServiceFragment owner, int position) {
        this.fragment = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        // Runs only while the fragment has a view. A bad position throws inside the try and is
        // logged under BusObject.MessageDelete.
        if (this.fragment.getView() != null) {
            try {
                MessageController.getMessageAt(this.position).title = "deleted";
                this.fragment.messageAdapter.notifyItemRemoved(this.position);
            } catch (Exception ex) {
                AppUtils.logError(ComposeServiceFragment.class, "BusObject.MessageDelete");
            }
        }
    }

    final ComposeServiceFragment fragment;
}
