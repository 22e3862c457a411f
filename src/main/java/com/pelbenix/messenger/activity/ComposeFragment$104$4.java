/*
 * Calls updateDownButton with false. The guard skips the call when iv_down has not been set.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$104$4
implements Runnable {
    final ComposeFragment$104 parent;

    ComposeFragment$104$4(ComposeFragment$104 composeFragment$104) {
        this.parent = composeFragment$104;
    }

    @Override
    public final void run() {
        if (this.parent.fragment.iv_down != null) {
            this.parent.fragment.updateDownButton(false);
        }
    }
}
