/*
 * Handles the favorite button for the selected message. For a message not yet sent, it picks a
 * target room: a chooser when there are several, the only room when there is one, or it leaves the
 * screen when there are none. For a sent message it updates the icon and resets the message's
 * counter.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.MessageController;

final class ComposeServiceFragment$4
implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$4(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View view) {
        // A sentAt of 0 or less counts as not sent.
        boolean sent = MessageController.getMessageAt(this.fragment.selectedPosition).sentAt > 0;
        if (!sent) {
            // Cleared first so a stale id is not used if the user dismisses the chooser.
            this.fragment.pendingRecipientId = -1;
            // The room list is kept on the fragment because the dialog callback indexes it by
            // position.
            this.fragment.availableRooms = SmsApp.dataManager.getPointers();
            // More than one room: names are listed in the same order so the tapped position maps
            // back to the right room.
            if (this.fragment.availableRooms.size() > 1) {
                String[] names = new String[this.fragment.availableRooms.size()];
                for (int i = 0; i < this.fragment.availableRooms.size(); ++i) {
                    names[i] = this.fragment.availableRooms.get((int)i).name;
                }
                AppUtils.createDialogBuilder(this.fragment.getActivity()).items(names).backgroundColor(AppUtils.getColor(2131099990)).typeface(SmsApp.primaryTypeface, SmsApp.primaryTypeface).itemsGravity(GravityEnum.END).itemsCallback(new ComposeServiceFragment$24(this.fragment)).show();
                return;
            }
            // Exactly one room is used directly with no dialog; an empty list falls through to
            // back().
            if (this.fragment.availableRooms.size() == 1) {
                ComposeServiceFragment composeServiceFragment = this.fragment;
                composeServiceFragment.pendingRecipientId = composeServiceFragment.availableRooms.get((int)0).id;
                composeServiceFragment = this.fragment;
                composeServiceFragment.favoriteMessage(composeServiceFragment.pendingRecipientId, -1, false);
                return;
            }
            this.fragment.back();
            return;
        }
        // For a sent message the icon is swapped and the counter for its localId is set to 0.
        this.fragment.icon_fav.setImageDrawable(AppUtils.getDrawable(3));
        MessageController.setMessageCounter(MessageController.getMessageAt(this.fragment.selectedPosition).localId, 0);
    }
}
