/*
 * Runs only while the fragment is visible, and returns the composer to its plain state. It hides
 * the scroll-down button, closes any reply or forward panel, focuses the input and clears
 * scrollToId.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$79 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$79(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isVisible()) {
            if (this.fragment.iv_down.getVisibility() == View.VISIBLE) {
                this.fragment.setScrollDownVisible(false);
            }
            // A replyMessageId or forwardMode above 0 means a reply or forward is in progress. A
            // value of 0 or less skips closing that panel.
            if (this.fragment.replyMessageId > 0) {
                this.fragment.setReplyPanel(false, null, null);
            }
            if (this.fragment.forwardMode > 0) {
                this.fragment.setForwardPanel(false, null);
                ComposeFragment.clearForwardMode(this.fragment);
            }
            this.fragment.edt_body.requestFocus();
            this.fragment.scrollToId = 0L;
        }
    }
}
