/*
 * Like-icon click listener built by the music row's binding; each doClick is forwarded to the
 * holder's lik_OnClick, which animates the icon and toggles the like for the row's position.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_music_left_ViewBinding$1 extends DebouncingClickListener {
    final MsgServiceAdapter$conversation_row_music_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_music_left holder;

    MsgServiceAdapter$conversation_row_music_left_ViewBinding$1(MsgServiceAdapter$conversation_row_music_left_ViewBinding binding, MsgServiceAdapter$conversation_row_music_left holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        this.holder.lik_OnClick(view);
    }
}
