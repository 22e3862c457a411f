/*
 * Posted by ComposeFragment$22.clear() so the adapter is told, on the UI thread, of the
 * placeholder added at position 0.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$22$2 implements Runnable {
    final ComposeFragment$22 callback;

    ComposeFragment$22$2(final ComposeFragment$22 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.callback.fragment.adapter.notifyItemInserted(0);
    }
}
