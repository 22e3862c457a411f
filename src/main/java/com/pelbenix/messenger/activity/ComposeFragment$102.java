/*
 * Sets a message's name to a tag's label and has the adapter rebind that one position, with the
 * message passed as the change payload. Nothing happens once the fragment's view is gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.Message2;
import unnamed.Tag;

final class ComposeFragment$102
implements Runnable {
    final ComposeFragment fragment;
    final Message2 message;
    final Tag tag;
    final int position;

    ComposeFragment$102(ComposeFragment composeFragment, Message2 message2, Tag tag, int n) {
        this.fragment = composeFragment;
        this.message = message2;
        this.tag = tag;
        this.position = n;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() == null) {
            return;
        }
        this.message.name = this.tag.label;
        this.fragment.adapter.notifyItemChanged(this.position, this.message);
    }
}
