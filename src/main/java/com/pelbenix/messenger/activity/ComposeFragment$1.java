/*
 * Runnable bound to a ComposeFragment whose run body is empty, so posting or calling it does
 * nothing.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$1
implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$1(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
    }
}
