/*
 * Reloads the fragment's chat list from the app-wide SmsApp.chatList, passing true as the first
 * argument.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.app.SmsApp;

final class ComposeFragment$19 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$19(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshChatList(true, SmsApp.chatList);
    }
}
