/*
 * Tells the adapter that row 0 was inserted, matching the placeholder UnreadLoadCallback.clear
 * already added to the model.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class UnreadLoadingRunnable implements Runnable {
    final UnreadLoadCallback owner;

    UnreadLoadingRunnable(UnreadLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
