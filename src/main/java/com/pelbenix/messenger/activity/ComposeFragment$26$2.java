/*
 * Posted by ComposeFragment$26.clear() so the adapter is told, on the UI thread, of the
 * placeholder added at position 0.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$26$2 implements Runnable {
    final ComposeFragment$26 callback;

    ComposeFragment$26$2(final ComposeFragment$26 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.callback.fragment.adapter.notifyItemInserted(0);
    }
}
