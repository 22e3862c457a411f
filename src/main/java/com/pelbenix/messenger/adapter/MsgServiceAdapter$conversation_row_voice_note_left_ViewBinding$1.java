/*
 * Click listener for the like icon that forwards each click reaching doClick to the holder's
 * lik_OnClick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding$1 extends DebouncingClickListener {
    final MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_voice_note_left holder;

    MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding$1(MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding binding, MsgServiceAdapter$conversation_row_voice_note_left holder) {
        super();
        this.binding=binding;
        this.holder=holder;
    }

    @Override
    public final void doClick(View view) {
        this.holder.lik_OnClick(view);
    }
}
