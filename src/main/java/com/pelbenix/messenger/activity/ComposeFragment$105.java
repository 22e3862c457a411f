/*
 * Dialog button callback that removes the current user's id from the data manager's active ids. It
 * then reloads SmsApp.activeIds from the data manager so the static copy matches, and asks the
 * fragment to refresh its state.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ChatroomCache;

final class ComposeFragment$105
implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment fragment;

    ComposeFragment$105(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        SmsApp.dataManager.removeActiveId(ChatroomCache.getCurrentUserId());
        SmsApp.activeIds = SmsApp.dataManager.getActiveIds();
        this.fragment.refreshState();
    }
}
