/*
 * Tells the adapter about one insertion at position 0, which matches the loading placeholder that
 * ComposeFragment$104$2.clear put into the list before posting this.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$104$2$2
implements Runnable {
    final ComposeFragment$104$2 parent;

    ComposeFragment$104$2$2(ComposeFragment$104$2 composeFragment$104$2) {
        this.parent = composeFragment$104$2;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==>Add loading to UI ");
        this.parent.parent.fragment.adapter.notifyItemInserted(0);
    }
}
