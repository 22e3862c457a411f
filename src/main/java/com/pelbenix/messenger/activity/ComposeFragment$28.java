/*
 * Clears the adapter's isLoading flag when run, but only while the fragment still has a view;
 * without a view it does nothing.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$28 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$28(final ComposeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.fragment.adapter.isLoading = false;
        }
    }
}
