/*
 * After each scroll, stores the layout manager's first visible item position in the fragment's
 * firstVisiblePosition. The fragment can then read the list position without querying the layout
 * manager.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;

final class ComposeFragment$120 extends RecyclerView.OnScrollListener {
    final ComposeFragment fragment;

    ComposeFragment$120(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        this.fragment.firstVisiblePosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
    }
}
