/*
 * When the join request starts, sets the join button's progress to 50; this is skipped if the
 * fragment's view no longer exists.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$106$1
implements Runnable {
    final ComposeFragment$106 parent;

    ComposeFragment$106$1(ComposeFragment$106 composeFragment$106) {
        this.parent = composeFragment$106;
    }

    @Override
    public final void run() {
        if (this.parent.fragment.getView() != null) {
            this.parent.fragment.btnJoin.setProgress(50);
        }
    }
}
