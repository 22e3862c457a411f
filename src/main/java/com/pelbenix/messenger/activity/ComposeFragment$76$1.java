/*
 * Runs on the UI thread after a send succeeds. It refreshes the row at messagePosition using the
 * message as payload, removes the message from the pending list and navigates back.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$76$1 implements Runnable {
    final ComposeFragment$76 owner;

    ComposeFragment$76$1(ComposeFragment$76 composeFragment$76) {
        this.owner = composeFragment$76;
    }

    @Override
    public final void run() {
        this.owner.fragment.adapter.notifyItemChanged(this.owner.fragment.messagePosition, this.owner.message);
        ComposeFragment.removePendingMessage(this.owner.fragment, this.owner.message);
        this.owner.fragment.back();
    }
}
