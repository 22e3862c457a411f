/*
 * Click listener for a music playlist row: tapping the row asks PlayerFragment to play from the
 * row's adapter position, read at click time rather than at bind time.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.PlayerFragment;

final class MusicPlayerAdapter$ItemViewHolder$1 implements View.OnClickListener {
    final MusicPlayerAdapter$ItemViewHolder holder;
    final MusicPlayerAdapter adapter;

    MusicPlayerAdapter$ItemViewHolder$1(MusicPlayerAdapter$ItemViewHolder holder, MusicPlayerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        PlayerFragment.playAt(this.holder.getAdapterPosition());
    }
}
