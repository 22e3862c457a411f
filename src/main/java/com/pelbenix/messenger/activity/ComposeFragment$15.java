/*
 * Shows a toast with a string resource taken from the application instance. It does so only while
 * the fragment still has a view.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;

final class ComposeFragment$15 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$15(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            AppUtils.showToast(SmsApp.getInstance().getString(2131690071));
        }
    }
}
