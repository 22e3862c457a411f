/*
 * UI-thread task posted after a 403 failure; it leaves the chat screen.
 */
package com.pelbenix.messenger.activity;

final class ComposeServiceFragment$34$1
implements Runnable {
    final ComposeServiceFragment$34 callback;

    ComposeServiceFragment$34$1(ComposeServiceFragment$34 composeServiceFragment$34) {
        this.callback = composeServiceFragment$34;
    }

    @Override
    public final void run() {
        // Skipped if the fragment's view is already gone, so back() is not called on a torn-down
        // screen.
        if (this.callback.fragment.getView() != null) {
            this.callback.fragment.back();
        }
    }
}
