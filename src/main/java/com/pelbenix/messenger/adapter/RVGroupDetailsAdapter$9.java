/*
 * Handles a tap on the owner's refresh icon, which is bound only while privacy is 1. It asks
 * GroupRequests.requestGroupHash for a new hash and stores the returned id in pendingRequestId.
 * The matching "groupHash" reply then updates groupInfo.hash.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.GroupRequests;

final class RVGroupDetailsAdapter$9 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$9(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {

        new GroupRequests();
        try {
            adapter.pendingRequestId = GroupRequests.requestGroupHash(new RVGroupDetailsAdapter$9$1(this),
                    RVGroupDetailsAdapter.getGroupInfo(adapter).groupId);
        } catch (Exception e) {
            // A failure while sending shows a toast and logs the exception; pendingRequestId keeps
            // its previous value.
            AppUtils.showToast(2131690072);
            ErrorLogger.log(e);
        }
    }

}
