/*
 * UI task that refreshes the whole message list if the fragment's view still exists.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

import unnamed.MessageController;

final class ComposeServiceFragment$38
implements Runnable {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$38(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // Skipped after the view is destroyed, so a late post does not touch a detached adapter.
        if (this.fragment.getView() != null) {
            MsgServiceAdapter messageAdapter = this.fragment.messageAdapter;
            // The returned list is not used; only the full adapter refresh follows.
            MessageController.getMessageList();
            messageAdapter.notifyDataSetChanged();
        }
    }
}
