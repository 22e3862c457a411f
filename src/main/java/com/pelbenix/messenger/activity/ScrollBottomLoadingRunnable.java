/*
 * Posted on the chat list after ScrollBottomCallback.clear put the placeholder in the model. It
 * reports the insert at row 0 to the adapter.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ScrollBottomLoadingRunnable implements Runnable {
    final ScrollBottomCallback owner;

    ScrollBottomLoadingRunnable(ScrollBottomCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==>Add loading to UI ");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
