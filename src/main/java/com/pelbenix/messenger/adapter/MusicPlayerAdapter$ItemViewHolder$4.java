/*
 * UI-thread task that puts a row into its downloadable state: the control frame is shown, the
 * button gets the download icon and the frame is tagged "download"; exceptions are swallowed.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class MusicPlayerAdapter$ItemViewHolder$4 implements Runnable {
    final MusicPlayerAdapter$ItemViewHolder holder;

    MusicPlayerAdapter$ItemViewHolder$4(MusicPlayerAdapter$ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            this.holder.controlFrame.setVisibility(View.VISIBLE);
            this.holder.btnControl.setImageDrawable(AppUtils.getDrawable(2131231389));
            this.holder.controlFrame.setTag("download");
        } catch (Exception e) {
        }

    }
}
