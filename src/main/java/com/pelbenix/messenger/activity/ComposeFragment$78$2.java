/*
 * Runs on the UI thread after a failed send. While the view exists, it reports an insert at the
 * current item count, resets chat state and scrolls to the latest message.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$78$2 implements Runnable {
    final ComposeFragment$78 owner;

    ComposeFragment$78$2(ComposeFragment$78 composeFragment$78) {
        this.owner = composeFragment$78;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.getView() != null) {
            this.owner.fragment.adapter.notifyItemInserted(this.owner.fragment.adapter.getItemCount());
            this.owner.fragment.resetChatState();
            this.owner.fragment.scrollToLatest();
        }
    }
}
