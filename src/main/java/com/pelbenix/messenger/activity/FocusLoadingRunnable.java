/*
 * Posted by FocusMessageCallback.clear after the loading placeholder is put at index 0 of the
 * message list. It tells the adapter that row 0 was inserted.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class FocusLoadingRunnable implements Runnable {
    final FocusMessageCallback owner;

    FocusLoadingRunnable(FocusMessageCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==>Add loading to UI ");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
