/*
 * Click handler that turns on auto-download and clears the new-messages bar. It then reloads
 * around targetMessageId when that is positive, and otherwise loads messages normally.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$57
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$57(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View paramView) {
        this.composeFragment.messageAdapter.autoDownload = true;
        this.composeFragment.newMessagesLayout.removeAllViews();
        if (this.composeFragment.targetMessageId > 0L) {
            this.composeFragment.loadMessagesAround(this.composeFragment.targetMessageId, new Long[0]);
        } else {
            this.composeFragment.loadMessages();
        }
    }
}
