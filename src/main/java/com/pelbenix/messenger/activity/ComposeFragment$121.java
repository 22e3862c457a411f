/*
 * Makes the conversation frame and the quick-conversation bottom bar visible (0 is View.VISIBLE)
 * and then updates the conversation UI. When conversationFrame is null, nothing happens at all.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$121 implements Runnable {
    final ComposeFragment fragment;

    ComposeFragment$121(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.conversationFrame != null) {
            this.fragment.conversationFrame.setVisibility(0);
            this.fragment.quickConversationBottom.setVisibility(0);
            ComposeFragment composeFragment = this.fragment;
            this.fragment.getView();
            composeFragment.updateConversationUi();
        }
    }
}
