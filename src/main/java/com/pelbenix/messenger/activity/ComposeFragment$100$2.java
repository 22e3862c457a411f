/*
 * Tells the adapter that one item appeared at position 0, which matches the loading placeholder
 * put into the message list just before this was posted.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$100$2
implements Runnable {
    final ComposeFragment$100 parent;

    ComposeFragment$100$2(ComposeFragment$100 composeFragment$100) {
        this.parent = composeFragment$100;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.parent.fragment.adapter.notifyItemInserted(0);
    }
}
