/*
 * Schedules the visibility pass (ComposeFragment$74$1) on the message task queue with no delay,
 * carrying the visible flag it was given.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

final class ComposeFragment$74 implements Runnable {
    final ComposeFragment fragment;
    /**
     * Sent as the Boolean on each view receipt.
     */
    final boolean visible;

    ComposeFragment$74(ComposeFragment composeFragment, boolean z) {
        this.fragment = composeFragment;
        this.visible = z;
    }

    @Override
    public final void run() {
        MessageController.getTaskQueue().postDelayed(new ComposeFragment$74$1(this), 0);
    }
}
