/*
 * Runnable that reports one item inserted at position 0, announcing the placeholder that
 * ComposeServiceFragment$7.clear has already put in the list.
 */
package com.pelbenix.messenger.activity;

final class ComposeServiceFragment$7$2 implements Runnable
{
    final ComposeServiceFragment$7 callback;
    
    ComposeServiceFragment$7$2(final ComposeServiceFragment$7 callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        callback.fragment.messageAdapter.notifyItemInserted(0);
    }
}
