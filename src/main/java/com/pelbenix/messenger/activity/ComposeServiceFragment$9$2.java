/*
 * Posted by clear() once the placeholder sits at index 0, so the adapter is told about that single
 * new row rather than redrawing the whole list.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeServiceFragment$9$2 implements Runnable {
    final ComposeServiceFragment$9 owner;

    ComposeServiceFragment$9$2(ComposeServiceFragment$9 callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
