/*
 * Briefly dims the visible row whose view tag parses to the given message id. The row drops to
 * half alpha, and ResetAlphaRunnable restores it 200 ms later on SmsApp.mainHandler.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class HighlightMessageRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final long messageId;

    HighlightMessageRunnable(ComposeServiceFragment owner, long messageId) {
        this.fragment = owner;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        // Only rows currently attached to the layout manager are checked, so an off-screen message
        // gets no highlight.
        int childCount = this.fragment.chatLayoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.fragment.chatLayoutManager.getChildAt(i);
            try {
                if (child.getTag() == null || this.messageId != Long.parseLong(child.getTag().toString()))
                    continue;
                child.setAlpha(0.5F);
                SmsApp.mainHandler.postDelayed(new ResetAlphaRunnable(this, child), 200L);
                // The loop stops at the first match, so at most one row is dimmed.
                return;
            } catch (Exception e) {
                // tags that are not message ids are skipped
            }
        }
    }
}
