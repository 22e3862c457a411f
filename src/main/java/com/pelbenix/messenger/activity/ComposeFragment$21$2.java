/*
 * Posted by ComposeFragment$21.clear() so the adapter learns, on the UI thread, of the placeholder
 * at position 0.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$21$2 implements Runnable {
    final ComposeFragment$21 callback;

    ComposeFragment$21$2(final ComposeFragment$21 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.fragment.adapter.notifyItemInserted(0);
    }
}
