/*
 * Handles a pick from a dialog list of rooms. The picked index selects a Pointer from
 * availableRooms and its id is stored as pendingRecipientId. favoriteMessage is then called with
 * that id, the message position and true.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.Pointer;

final class RoomSelectionListener implements MaterialDialog.ListCallback {
    final ComposeServiceFragment fragment;
    final int position;

    RoomSelectionListener(ComposeServiceFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int roomPosition, CharSequence text) {
        this.fragment.pendingRecipientId = ((Pointer) this.fragment.availableRooms.get(roomPosition)).id;
        this.fragment.favoriteMessage(this.fragment.pendingRecipientId, this.position, true);
    }
}
