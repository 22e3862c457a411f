/*
 * Hides the link preview by calling showLinkPreview with false and no data. It is run on the UI
 * thread when the compose text holds no web address.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$101$1
implements Runnable {
    final ComposeFragment$101 parent;

    ComposeFragment$101$1(ComposeFragment$101 composeFragment$101) {
        this.parent = composeFragment$101;
    }

    @Override
    public final void run() {
        this.parent.fragment.showLinkPreview(false, null, null);
    }
}
