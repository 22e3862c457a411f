/*
 * Tells the fragment's adapter that its whole data set changed, which redraws the message list.
 * Nothing runs once the fragment's view is gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageAdapter;
import unnamed.MessageController;

final class ComposeFragment$16 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$16(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            MessageAdapter messageAdapter = this.fragment.adapter;
            MessageController.getMessageList();
            messageAdapter.notifyDataSetChanged();
        }
    }
}
