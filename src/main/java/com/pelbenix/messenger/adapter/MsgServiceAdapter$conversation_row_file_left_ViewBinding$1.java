/*
 * Click listener that the binding attaches to the like view. Its doClick override, from
 * DebouncingClickListener, forwards the clicked view to the holder's lik_OnClick, which animates
 * the like icon and updates the like state through the adapter.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_file_left_ViewBinding$1 extends DebouncingClickListener {
    final MsgServiceAdapter$conversation_row_file_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_file_left target;

    MsgServiceAdapter$conversation_row_file_left_ViewBinding$1(MsgServiceAdapter$conversation_row_file_left_ViewBinding msgServiceAdapter$conversation_row_file_left_ViewBinding,
                                                               MsgServiceAdapter$conversation_row_file_left msgServiceAdapter$conversation_row_file_left) {
        this.binding = msgServiceAdapter$conversation_row_file_left_ViewBinding;
        this.target = msgServiceAdapter$conversation_row_file_left;
    }

    @Override
    public final void doClick(View view) {
        this.target.lik_OnClick(view);
    }
}
