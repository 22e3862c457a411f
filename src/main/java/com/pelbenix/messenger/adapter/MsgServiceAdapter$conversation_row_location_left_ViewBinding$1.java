/*
 * Click listener used by the row's binding; doClick forwards the clicked view to the holder's
 * lik_OnClick, which animates the heart icon and calls adapter.animateLike for the row's adapter
 * position.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_location_left_ViewBinding$1 extends DebouncingClickListener {
        final MsgServiceAdapter$conversation_row_location_left_ViewBinding binding;
        final MsgServiceAdapter$conversation_row_location_left holder;

    MsgServiceAdapter$conversation_row_location_left_ViewBinding$1(MsgServiceAdapter$conversation_row_location_left_ViewBinding binding, MsgServiceAdapter$conversation_row_location_left holder) {
        super();
        this.binding = binding;
        this.holder = holder;
    }

        @Override
        public final void doClick(View view) {
            holder.lik_OnClick(view);
        }
    }
