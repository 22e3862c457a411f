/*
 * Debounced click listener for the add-contact view. The ViewBinding constructor installs it and
 * unbind removes it; each accepted click is passed to the holder's addContact_onClick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_contact_left_ViewBinding$1 extends DebouncingClickListener
{
    final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding;
    final MsgServiceAdapter$conversation_row_contact_left holder;
    
    MsgServiceAdapter$conversation_row_contact_left_ViewBinding$1(final MsgServiceAdapter$conversation_row_contact_left_ViewBinding binding, final MsgServiceAdapter$conversation_row_contact_left holder) {
        super();
        this.binding = binding;
        this.holder = holder;
    }
    
    @Override
    public final void onDebouncedClick(final View view) {
        // The clicked view is passed through, though the handler reads the holder's own fields.
        this.holder.addContact_onClick(view);
    }
}
