/*
 * Self-repeating task that hides the page-down control every 60 seconds while the fragment's view
 * exists.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

final class ComposeServiceFragment$41
implements Runnable {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$41(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.fragment.setPageDownVisible(false);
            // Reposts itself, and stops for good the first time it runs after the view is gone.
            MessageController.getTaskQueue().postDelayed(this, 60000L);
        }
    }
}
