/*
 * Click handler that toggles mute. It passes the opposite of the cached muted flag to
 * access$11500.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ChatroomCache;

final class ComposeFragment$52
        implements View.OnClickListener {
    final ComposeFragment composeFragment;

    ComposeFragment$52(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onClick(View paramView) {
        ComposeFragment.access$11500(this.composeFragment, !ChatroomCache.getInstance().muted);
    }
}
