/*
 * Hides the scroll-down button when it is shown, closes the reply panel when a reply is set,
 * focuses the input and clears scrollToId. Unlike ComposeFragment$79, it skips the visibility
 * check, leaves forward mode alone and logs any exception.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ErrorLogger;

final class ComposeFragment$83 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$83(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        try {
            if (this.fragment.iv_down.getVisibility() == View.VISIBLE) {
                this.fragment.setScrollDownVisible(false);
            }
            if (this.fragment.replyMessageId > 0) {
                this.fragment.setReplyPanel(false, null, null);
            }
            this.fragment.edt_body.requestFocus();
            this.fragment.scrollToId = 0L;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
