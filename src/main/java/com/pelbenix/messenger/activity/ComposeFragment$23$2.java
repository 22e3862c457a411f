/*
 * Posted by ComposeFragment$23.clear() so the adapter is told, on the UI thread, of the
 * placeholder added at position 0.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$23$2 implements Runnable {
    final ComposeFragment$23 callback;

    ComposeFragment$23$2(final ComposeFragment$23 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.callback.fragment.adapter.notifyItemInserted(0);
    }
}
