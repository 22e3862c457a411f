/*
 * After a failed join request, clears the join button's progress with -1 and enables the button
 * again so it can be pressed once more. It then shows a toast whose string differs for channels
 * and for other chatrooms. Nothing happens once the view is gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.ChatroomCache;

final class ComposeFragment$106$2
implements Runnable {
    final ComposeFragment$106 parent;

    ComposeFragment$106$2(ComposeFragment$106 composeFragment$106) {
        this.parent = composeFragment$106;
    }

    @Override
    public final void run() {
        if (this.parent.fragment.getView() != null) {
            this.parent.fragment.btnJoin.setProgress(-1);
            this.parent.fragment.btnJoin.setEnabled(true);
            if (ChatroomCache.getCurrentChatroom().isChannel) {
                AppUtils.showToast(this.parent.fragment.getString(2131690061));
                return;
            }
            AppUtils.showToast(this.parent.fragment.getString(2131690078));
        }
    }
}
