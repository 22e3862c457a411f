/*
 * Watches the list's scroll state to control auto-download checks. Any state change clears the
 * adapter's enabled flag, which stops the worker in MsgServiceAdapter$1 from running per-entry
 * auto-download checks. When scrolling settles at state 0 (idle), it queues a Long so the worker
 * rechecks every attached row at once.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;

import unnamed.AudioPlaybackManager;

final class MsgServiceAdapter$16 extends RecyclerView.OnScrollListener {
    final MsgServiceAdapter adapter;
    MsgServiceAdapter$16(MsgServiceAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.adapter.enabled = false;
        if (newState == 0)
            AudioPlaybackManager.getInstance().autoDownloader.enqueue(1L);
    }
}
