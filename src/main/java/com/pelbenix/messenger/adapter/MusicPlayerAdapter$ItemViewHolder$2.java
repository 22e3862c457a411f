/*
 * UI-thread task that puts a row into its waiting-for-download state: it shows the control frame,
 * sets a small non-zero progress, swaps the button icon and tags the frame "cancel".
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class MusicPlayerAdapter$ItemViewHolder$2 implements Runnable {
    final MusicPlayerAdapter$ItemViewHolder holder;

    MusicPlayerAdapter$ItemViewHolder$2(MusicPlayerAdapter$ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Any exception is swallowed, including one from a holder whose view fields were cleared
        // by unbind.
        try {
            this.holder.controlFrame.setVisibility(View.VISIBLE);
            this.holder.progressView.setProgress(0.01F);
            this.holder.btnControl.setImageDrawable(AppUtils.getDrawable(2131231342));
            this.holder.controlFrame.setTag("cancel");
        } catch (Exception e) {
        }

    }
}
