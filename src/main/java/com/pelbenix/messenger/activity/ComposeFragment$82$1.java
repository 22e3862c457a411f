/*
 * Runs on the UI thread after a failed send. While the view exists, it reports an insert at the
 * current item count, resets chat state and scrolls to the latest message.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$82$1 implements Runnable {
    final ComposeFragment$82 owner;

    ComposeFragment$82$1(ComposeFragment$82 composeFragment$82) {
        this.owner = composeFragment$82;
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
