/*
 * Posted once a page-down jump ends, it clears the adapter's jump flag, subscribes the visible
 * rows through the fragment's bridge, and saves the read position. It returns at once if the view
 * or layout manager is already gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageController;

/**
 * Runs once a page-down jump has settled: the jump is over, the rows now on screen are subscribed,
 * and the button goes away when the last message shows.
 */
final class ComposeServiceFragment$22 implements Runnable {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$22(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() == null || this.fragment.chatLayoutManager == null) {
            return;
        }
        this.fragment.messageAdapter.jumpPending = false;
        ComposeServiceFragment.access$3500(this.fragment, true);
        // The button hides only when the last row is on screen and no favourite list is open. For
        // example, with 40 messages a last visible position of 39 (≥ 39) hides it, while 38 keeps
        // it.
        if (this.fragment.chatLayoutManager.findLastVisibleItemPosition() >= MessageController.getMessageList().size() - 1
                && this.fragment.favoriteServerId == 0L) {
            this.fragment.setPageDownVisible(false);
        }
        this.fragment.saveLastRead();
    }
}
