/*
 * Handles a tap on a member row. It reads the holder's current adapter position, looks up that
 * member in the adapter's list, and opens their contact detail through the parent ComposeFragment,
 * unless the member's id equals SmsApp.myContact.id.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

final class RVMembersCardAdapter$memberViewHolder$1 implements View.OnClickListener {
    final  RVMembersCardAdapter$memberViewHolder holder;
    final RVMembersCardAdapter adapter;

    RVMembersCardAdapter$memberViewHolder$1(RVMembersCardAdapter$memberViewHolder holder, RVMembersCardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // A negative position means the holder is not bound to an item, for example while it is
        // being removed, so the tap is ignored.
        if (this.holder.getAdapterPosition() >= 0) {
            // The position is read again at click time, so a recycled holder always resolves the
            // member it currently shows.
            if (SmsApp.myContact.id != this.holder.adapter.members.get(this.holder.getAdapterPosition()).id) {
                ((ComposeFragment)this.holder.adapter.fragment.getParentFragment()).openContactDetail(0L, this.holder.adapter.members.get(this.holder.getAdapterPosition()).id);
            }
        }
    }
}
