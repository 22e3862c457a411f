/*
 * Runs after HistoryLoadCallback.clear has added the placeholder to the model, so the adapter's
 * notice of an insert at row 0 matches the data.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class HistoryLoadingRunnable implements Runnable {
    final HistoryLoadCallback owner;

    HistoryLoadingRunnable(HistoryLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
