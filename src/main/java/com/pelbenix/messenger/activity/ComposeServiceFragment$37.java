/*
 * Runnable that goes back from the fragment, for posting to a handler.
 */
package com.pelbenix.messenger.activity;

final class ComposeServiceFragment$37
implements Runnable {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$37(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // Unlike the 403 path, this calls back() without checking that the view still exists.
        this.fragment.back();
    }
}
