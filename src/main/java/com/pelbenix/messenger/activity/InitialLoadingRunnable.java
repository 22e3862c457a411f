/*
 * Tells the adapter about the row inserted at index 0, after InitialLoadCallback.clear added the
 * loading placeholder to the model.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class InitialLoadingRunnable implements Runnable {
    final InitialLoadCallback owner;

    InitialLoadingRunnable(InitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
