/*
 * Tracks the first visible row of the quick-conversation list so the fragment can restore or refer
 * to it.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;

final class ComposeServiceFragment$30
extends RecyclerView.OnScrollListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$30(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Updated on every scroll callback, so the value reflects the latest scroll even
        // mid-fling.
        this.fragment.quickConversationPosition = this.fragment.quickConversationLayoutManager.findFirstVisibleItemPosition();
    }
}
