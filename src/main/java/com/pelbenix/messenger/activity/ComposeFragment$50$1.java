/*
 * UI-thread task built from the loaded chat ids. With at least one id and the fragment visible, it
 * shows the quick-conversation view, whose flag comes from the "CHAT_QUICK_CONVERSATION_ENABLE"
 * preference and defaults to true. Otherwise it hides both quick-conversation views.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.List;

import unnamed.AppPrefs;

final class ComposeFragment$50$1
        implements Runnable {
    final ComposeFragment$50 listener;
    final List chatIds;

    ComposeFragment$50$1(ComposeFragment$50 listener, List chatIds) {
        this.listener = listener;
        this.chatIds = chatIds;

    }

    @Override
    public final void run() {
        // An empty list, or a fragment that is not visible, falls through to the hide branch.
        if (this.chatIds.size() > 0 && this.listener.composeFragment.isVisible()) {
            ComposeFragment fragment = this.listener.composeFragment;
            View view = this.listener.composeFragment.getView();
            AppPrefs.getInstance();
            fragment.showQuickConversation(view, AppPrefs.getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", true));
            return;
        }
        // Only conversationFrame is null-checked, so quickConversationBottom must exist whenever
        // conversationFrame does.
        if (this.listener.composeFragment.conversationFrame != null) {
            this.listener.composeFragment.conversationFrame.setVisibility(View.GONE);
            this.listener.composeFragment.quickConversationBottom.setVisibility(View.GONE);
        }
    }
}
