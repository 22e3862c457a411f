/*
 * Receives the user's pick from the room list dialog, records that room as the pending recipient
 * and favorites the selected message into it.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class ComposeServiceFragment$24
implements MaterialDialog.ListCallback {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$24(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
        // Position indexes availableRooms, the same list the dialog names were built from, so the
        // two must stay in the same order.
        this.fragment.pendingRecipientId = this.fragment.availableRooms.get(position).id;
        this.fragment.favoriteMessage(this.fragment.pendingRecipientId, -1, false);
    }
}
