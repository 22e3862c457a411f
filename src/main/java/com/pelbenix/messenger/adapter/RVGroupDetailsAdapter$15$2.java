/*
 * Handles a pick in the owner's group-type list. Item 0 sends "public" through
 * GroupRequests.setGroupIdentifier, and item 1 sends "private" through setGroupIdentifierAlt. Each
 * request id replaces the adapter's pendingRequestId, so only its reply is applied by
 * onEventMainThread. Any other index sends nothing.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.GroupRequests;

final class RVGroupDetailsAdapter$15$2 implements MaterialDialog.ListCallbackSingleChoice {

    final RVGroupDetailsAdapter$15 outer;

    RVGroupDetailsAdapter$15$2(RVGroupDetailsAdapter$15 outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog,
                                     View itemView, int which, CharSequence text) {
        switch (which) {
            case 0: {
                try {
                    // Privacy 2 is the state that RVGroupDetailsAdapter$15 preselects as item 0,
                    // so picking the current type again sends no request.
                    if (RVGroupDetailsAdapter.getGroupInfo(outer.adapter).privacy != 2) {

                        outer.adapter.pendingRequestId = GroupRequests.setGroupIdentifier(
                                new RVGroupDetailsAdapter$15$2$1(this),
                                RVGroupDetailsAdapter.getGroupInfo(outer.adapter).groupId, "public");
                    }
                } catch (Exception e) {
                    // A failure while sending shows a toast, and the exception is then logged.
                    AppUtils.showToast(2131690070);
                    ErrorLogger.log(e);
                }
                break;
            }
            case 1: {
                try {
                    // Item 1 matches privacy 1, so the request is sent only when the group is not
                    // already in that state.
                    if (RVGroupDetailsAdapter.getGroupInfo(outer.adapter).privacy != 1) {
                        outer.adapter.pendingRequestId = GroupRequests.setGroupIdentifierAlt(
                                new RVGroupDetailsAdapter$15$2$2(this),
                                RVGroupDetailsAdapter.getGroupInfo(outer.adapter).groupId, "private");

                    }
                } catch (Exception e) {
                    AppUtils.showToast(2131690070);
                    ErrorLogger.log(e);
                }
                break;
            }
        }
        // Returning true accepts the selection in the single-choice list.
        return true;
    }

}
