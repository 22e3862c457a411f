/*
 * Sends message-list taps and long presses to the fragment's onMessageAction, using a code for
 * each gesture.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ItemClickListener2;

final class ComposeServiceFragment$42
implements ItemClickListener2 {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$42(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // A tap passes code 2, with the position and view unchanged.
        this.fragment.onMessageAction(2, position, view);
    }

    @Override
    public final void onItemLongClick(int position, View view) {
        // A long press passes code 0.
        this.fragment.onMessageAction(0, position, view);
    }
}
