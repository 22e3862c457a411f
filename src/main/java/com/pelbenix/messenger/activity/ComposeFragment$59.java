/*
 * Refreshes the chat status line from the contact. It shows the online string when lastSeenStatus
 * is "now" and the formatted lastSeenTime otherwise. The view is refreshed even when there is no
 * contact.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;

final class ComposeFragment$59
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$59(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void run() {
        if (ComposeFragment.getStatusView(this.composeFragment) != null) {
            if (this.composeFragment.contact != null) {
                // Calling equals on the literal means a null lastSeenStatus falls to the last-seen
                // branch.
                if ("now".equals(this.composeFragment.contact.lastSeenStatus)) {
                    ComposeFragment.getStatusView(this.composeFragment)
                            .setText(SmsApp.appContext.getString(R.string.online));
                } else {
                    ComposeFragment.getStatusView(this.composeFragment)
                            .setText(AppUtils.formatLastSeen(this.composeFragment.contact.lastSeenTime));
                }
            }
            if (ComposeFragment.getStatusView(this.composeFragment) != null) {
                ComposeFragment.getStatusView(this.composeFragment).refresh();
            }
        }
    }
}
