/*
 * Click listener that the binding class attaches to ln_liked: each onDebouncedClick passes the
 * clicked view on to the holder's lik_OnClick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_video_left_ViewBinding$2 extends DebouncingClickListener {
    final MsgServiceAdapter$conversation_row_video_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_video_left target;

    MsgServiceAdapter$conversation_row_video_left_ViewBinding$2(MsgServiceAdapter$conversation_row_video_left_ViewBinding binding, MsgServiceAdapter$conversation_row_video_left target) {
        super();
        this.binding = binding;
        this.target = target;
    }

    @Override
    public final void onDebouncedClick(View view) {
        // This runs the same like action as a double tap on the row.
        this.target.lik_OnClick(view);
    }
}
