/*
 * Posted by ComposeFragment$18.clear after the loading placeholder enters index 0. It tells the
 * adapter that one item was inserted at position 0.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$18$2 implements Runnable {
    final ComposeFragment$18 parent;

    ComposeFragment$18$2(ComposeFragment$18 composeFragment$18) {
        this.parent = composeFragment$18;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.parent.fragment.adapter.notifyItemInserted(0);
    }
}
