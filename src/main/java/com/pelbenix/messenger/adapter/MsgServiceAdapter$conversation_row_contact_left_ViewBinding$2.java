/*
 * Debounced click listener for the like icon. The ViewBinding constructor installs it and unbind
 * removes it; each accepted click is passed to the holder's lik_OnClick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_contact_left_ViewBinding$2 extends DebouncingClickListener
{
    final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_contact_left holder;
    
    MsgServiceAdapter$conversation_row_contact_left_ViewBinding$2(final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding, final MsgServiceAdapter$conversation_row_contact_left holder) {
        super();
        this.binding = binding;
        this.holder = holder;
    }
    
    @Override
    public final void onDebouncedClick(final View view) {
        // Clicks come through DebouncingClickListener before reaching here.
        this.holder.lik_OnClick(view);
    }
}
