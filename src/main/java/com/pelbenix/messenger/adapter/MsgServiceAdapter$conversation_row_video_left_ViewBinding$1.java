/*
 * Click listener that the binding class attaches to control_frame: each onDebouncedClick passes
 * the clicked view on to the holder's control_frame_onclick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_video_left_ViewBinding$1 extends DebouncingClickListener {
    final MsgServiceAdapter$conversation_row_video_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_video_left target;

    MsgServiceAdapter$conversation_row_video_left_ViewBinding$1(MsgServiceAdapter$conversation_row_video_left_ViewBinding binding, MsgServiceAdapter$conversation_row_video_left target) {
        super();
        this.binding = binding;
        this.target = target;
    }

    @Override
    public final void onDebouncedClick(View view) {
        // The view passed on is control_frame, whose tag selects the action.
        this.target.control_frame_onclick(view);
    }
}
