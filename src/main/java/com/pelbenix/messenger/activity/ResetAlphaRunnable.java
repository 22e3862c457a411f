/*
 * Restores full opacity on a row dimmed by HighlightMessageRunnable, which posts this with a 200
 * ms delay.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ResetAlphaRunnable implements Runnable {
    final HighlightMessageRunnable owner;
    final View view;

    ResetAlphaRunnable(HighlightMessageRunnable owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setAlpha(1.0F);
    }
}
