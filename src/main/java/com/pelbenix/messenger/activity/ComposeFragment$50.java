/*
 * Receives loaded chat ids and hands them to ComposeFragment$50$1 through AppUtils.runOnUiThread,
 * because that task changes views.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.IdListCallback;

final class ComposeFragment$50
        implements IdListCallback {
    final ComposeFragment composeFragment;

    ComposeFragment$50(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onIdsLoaded(List<Long> chatIds) {
        AppUtils.runOnUiThread(new ComposeFragment$50$1(this, chatIds));
    }
}
