/*
 * Click listener that the generated binding attaches to the heart icon; doClick forwards the
 * clicked view to the holder's lik_OnClick, which animates the icon and calls adapter.animateLike
 * for the row.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_image_left_ViewBinding$2 extends DebouncingClickListener {
        final MsgServiceAdapter$conversation_row_image_left_ViewBinding binding;
        final MsgServiceAdapter$conversation_row_image_left holder;

    MsgServiceAdapter$conversation_row_image_left_ViewBinding$2(MsgServiceAdapter$conversation_row_image_left_ViewBinding binding, MsgServiceAdapter$conversation_row_image_left holder) {
        super();
        this.binding = binding;
        this.holder = holder;
    }

        @Override
        public final void doClick(View view) {
            holder.lik_OnClick(view);
        }
    }
