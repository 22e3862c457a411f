/*
 * If the fragment still has a view, moves the reset-and-reload step to the UI thread. Otherwise
 * the failed send triggers nothing.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;

final class ComposeFragment$80$1 implements Runnable {
    final ComposeFragment$80 owner;

    ComposeFragment$80$1(ComposeFragment$80 composeFragment$80) {
        this.owner = composeFragment$80;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.getView() != null) {
            AppUtils.runOnUiThread(new ComposeFragment$80$1$1(this));
        }
    }
}
