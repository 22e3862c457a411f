/*
 * Click listener for a member row's remove action; it keeps the member it was made for and passes
 * it to the group detail fragment's kick confirmation.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.GroupDetailFragment;

import unnamed.ChatInfo;

final class RVMembersCardAdapter$1 implements View.OnClickListener {
    final RVMembersCardAdapter adapter;
    final ChatInfo member;

    RVMembersCardAdapter$1(RVMembersCardAdapter adapter, ChatInfo member) {
        this.adapter = adapter;
        this.member = member;
    }

    /**
     * Assumes the adapter's fragment is a GroupDetailFragment; any other fragment makes this cast
     * throw.
     */
    @Override
    public final void onClick(View v) {
        ((GroupDetailFragment) adapter.fragment)
                .confirmKickMember(member);
    }

}
