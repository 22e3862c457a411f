/*
 * Calls reloadChat only while the fragment still has a view, so a run after the view is destroyed
 * does nothing.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$84 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$84(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.fragment.reloadChat();
        }
    }
}
