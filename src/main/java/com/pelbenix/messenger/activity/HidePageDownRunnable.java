/*
 * Hides the page-down control via setPageDownVisible(false), and does nothing while the fragment's
 * iv_down is null.
 */
package com.pelbenix.messenger.activity;

final class HidePageDownRunnable implements Runnable {
    final ComposeServiceFragment fragment;

    HidePageDownRunnable(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.iv_down != null) {
            fragment.setPageDownVisible(false);
        }
    }
}
