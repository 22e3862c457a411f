/*
 * Runs later than it is created, so it checks getView() before calling openChatInfo; a fragment
 * whose view was torn down in between is left alone.
 */
package com.pelbenix.messenger.activity;

/**
 * Opens the chat's profile once the keyboard has had time to close.
 */
final class ComposeFragment$88 implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$88(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.composeFragment.getView() != null) {
            this.composeFragment.openChatInfo();
        }
    }
}
