/*
 * Posted by ComposeFragment$20.clear() so the adapter is told, on the UI thread, of the single
 * placeholder inserted at position 0.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$20$2 implements Runnable {
    final ComposeFragment$20 callback;

    ComposeFragment$20$2(final ComposeFragment$20 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.callback.fragment.adapter.notifyItemInserted(0);
    }
}
