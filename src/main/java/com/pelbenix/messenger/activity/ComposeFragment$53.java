/*
 * Handles the join button. With a network, it disables the button so repeat taps cannot send a
 * second request. It then starts a join by the cached group link with ComposeFragment$106 as the
 * callback and keeps the request in the static joinRequest. Without a network it only shows a
 * toast.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.GroupRequests;

final class ComposeFragment$53
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$53(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View view) {
        ComposeFragment composeFragment = this.composeFragment;
        try {
            if (AppUtils.isNetworkAvailable()) {
                composeFragment.btnJoin.setEnabled(false);
                new GroupRequests();
                // The last argument is true for every group type except 2.
                ComposeFragment.joinRequest = GroupRequests.joinGroupByLink(new ComposeFragment$106(composeFragment),
                        ChatroomCache.getInstance().groupLink, ChatroomCache.getInstance().groupType != 2);
            } else {
                AppUtils.showToast(composeFragment.getString(R.string.CheckInternet));
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeFragment.class, "btnJoin_click");
        }

    }
}
