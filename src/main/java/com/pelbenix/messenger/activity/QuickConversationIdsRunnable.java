/*
 * Shows or hides quick conversations based on the loaded ids. A non-empty list calls
 * initQuickConversation with the fragment's view and the CHAT_QUICK_CONVERSATION_ENABLE
 * preference, which defaults to true. An empty list hides the conversation frame and its bottom
 * view.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.List;

import unnamed.AppPrefs;

final class QuickConversationIdsRunnable implements Runnable {
    final QuickConversationIdsCallback listener;
    final List ids;

    QuickConversationIdsRunnable(QuickConversationIdsCallback listener, List ids) {
        this.listener = listener;
        this.ids = ids;
    }

    @Override
    public final void run() {
        if (this.ids.size() > 0)
            this.listener.fragment.initQuickConversation(
                this.listener.fragment.getView(), AppPrefs.getInstance().getBoolean("CHAT_QUICK_CONVERSATION_ENABLE",
                    true));
        else if (this.listener.fragment.conversationFrame != null) {
            // This branch is skipped when conversationFrame is null.
            this.listener.fragment.conversationFrame.setVisibility(View.GONE);
            this.listener.fragment.quickConversationBottom.setVisibility(View.GONE);
        }
    }
}
