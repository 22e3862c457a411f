/*
 * UI-thread task that shows download progress on a row: it tags the control frame "cancel", makes
 * the progress view visible through showProgress if needed, then sets the fraction bytes / total.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class MusicPlayerAdapter$ItemViewHolder$3 implements Runnable {
    final MusicPlayerAdapter$ItemViewHolder holder;
    final float bytes;
    final float total;

    MusicPlayerAdapter$ItemViewHolder$3(MusicPlayerAdapter$ItemViewHolder holder, float bytes, float total) {
        this.holder = holder;
        this.bytes = bytes;
        this.total = total;
    }

    @Override
    public final void run() {
        try {
            this.holder.controlFrame.setTag("cancel");
            if (this.holder.progressView.getVisibility() != View.VISIBLE) {
                this.holder.showProgress();
            }

            // Example: 2,500,000 of 10,000,000 bytes gives 0.25; a total of 0 yields infinity or
            // NaN, not an exception.
            this.holder.progressView.setProgress(this.bytes / this.total);
        } catch (Exception e) {
        }

    }
}
