/*
 * Sets the notice view and then refreshes compose state, while a view exists. The notice is hidden
 * only for a service-enabled chatroom with a known member count of zero or less. A null or
 * positive count, such as 3, shows it.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomCache;

final class ComposeFragment$17 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$17(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            if (ChatroomCache.getCurrentChatroom().serviceEnabled && ChatroomCache.getCurrentChatroom().serviceMemberCount != null && ChatroomCache.getCurrentChatroom().serviceMemberCount.intValue() <= 0) {
                this.fragment.noticeView.setVisibility(8);
            } else {
                this.fragment.noticeView.setVisibility(0);
            }
            this.fragment.refreshComposeState();
        }
    }
}
