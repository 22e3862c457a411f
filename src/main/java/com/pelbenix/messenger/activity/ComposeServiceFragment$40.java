/*
 * Moves the visibility sync onto the message task queue, passing along the visible flag.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

final class ComposeServiceFragment$40
implements Runnable {
    final ComposeServiceFragment fragment;
    /**
     * Passed with every view receipt the inner task sends.
     */
    final boolean visible;

    ComposeServiceFragment$40(ComposeServiceFragment composeServiceFragment, boolean visible) {
        this.fragment = composeServiceFragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // A zero delay still queues the work behind jobs already on that queue.
        MessageController.getTaskQueue().postDelayed(new ComposeServiceFragment$40$1(this), 0L);
    }
}
