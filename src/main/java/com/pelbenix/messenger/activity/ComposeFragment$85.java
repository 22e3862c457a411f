/*
 * Checks the fragment's view before doing anything, so nothing is queued for a fragment that has
 * lost its view, then hands ComposeFragment$85$1 to AppUtils.runOnUiThread; reloadChat runs it
 * directly.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;

/**
 * Reloads the open chat from its latest page; the work runs on the UI thread and only while the
 * fragment still has a view.
 */
final class ComposeFragment$85 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$85(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            AppUtils.runOnUiThread(new ComposeFragment$85$1(this));
        }
    }
}
