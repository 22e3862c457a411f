/*
 * Wraps refreshEmojiLayout in a Runnable so it can be posted to a handler.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$46
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$46(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void run() {
        this.composeFragment.refreshEmojiLayout();
    }
}
