/*
 * Shows the quick-conversation panel and lays it out, if its frame exists.
 */
package com.pelbenix.messenger.activity;

final class ComposeServiceFragment$31
implements Runnable {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$31(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // The null check lets this run safely after the frame was never created or was released;
        // visibility 0 is VISIBLE.
        if (this.fragment.conversationFrame != null) {
            this.fragment.conversationFrame.setVisibility(0);
            this.fragment.quickConversationBottom.setVisibility(0);
            this.fragment.layoutQuickConversation(this.fragment.getView());
        }
    }
}
