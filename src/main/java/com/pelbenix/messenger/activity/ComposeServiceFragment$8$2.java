/*
 * Runnable that logs and then reports one item inserted at position 0, announcing the placeholder
 * that ComposeServiceFragment$8.clear has already added.
 */
package com.pelbenix.messenger.activity;

import unnamed.LogDispatcher;

final class ComposeServiceFragment$8$2 implements Runnable
{
    final ComposeServiceFragment$8 callback;
    
    ComposeServiceFragment$8$2(final ComposeServiceFragment$8 callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", "==> add loading to UI");
        callback.fragment.messageAdapter.notifyItemInserted(0);
    }
}
