/*
 * UI-thread task that hides the control frame once a track is playable; unlike the others it
 * catches no exceptions.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class MusicPlayerAdapter$ItemViewHolder$5 implements Runnable {
    final MusicPlayerAdapter$ItemViewHolder holder;

    MusicPlayerAdapter$ItemViewHolder$5(MusicPlayerAdapter$ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.controlFrame.setVisibility(View.GONE);
    }
}
