/*
 * Click listener that the generated binding attaches to control_frame; doClick forwards the
 * clicked view, whose tag holds the transfer state, to the holder's control_frame_onclick, and the
 * creating binding is kept alongside the holder.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_image_left_ViewBinding$1 extends DebouncingClickListener {
        final MsgServiceAdapter$conversation_row_image_left_ViewBinding binding;
        final MsgServiceAdapter$conversation_row_image_left holder;

    MsgServiceAdapter$conversation_row_image_left_ViewBinding$1(MsgServiceAdapter$conversation_row_image_left_ViewBinding binding, MsgServiceAdapter$conversation_row_image_left holder) {
        super();
        this.binding = binding;
        this.holder = holder;
    }

        @Override
        public final void doClick(View view) {
            holder.control_frame_onclick(view);
        }
    }
