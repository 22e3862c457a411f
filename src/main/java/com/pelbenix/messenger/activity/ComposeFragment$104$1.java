/*
 * Logs the layout manager's last visible item position. It is posted to chatList, so the value is
 * read after any work already queued there.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeFragment$104$1
implements Runnable {
    final ComposeFragment$104 parent;

    ComposeFragment$104$1(ComposeFragment$104 composeFragment$104) {
        this.parent = composeFragment$104;
    }

    @Override
    public final void run() {
        LogDispatcher.log("findLastVisibleItemPosition", String.valueOf(this.parent.fragment.layoutManager.findLastVisibleItemPosition()));
    }
}
