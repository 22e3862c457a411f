/*
 * Scroll listener for the chat list that toggles the page-down button and drives paging.
 * onScrolled hides the button when the last item is visible. While iv_down has no tag, it shows
 * the button after more than 100 dp of downward travel. While autoScrollPending is set and iv_down
 * has a tag, it hides the button after 100 dp of upward travel. Every call also queues a
 * ComposeServiceFragment$6$2 with dy, and when scrolling stops onScrollStateChanged posts a
 * ComposeServiceFragment$6$1.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;

import unnamed.DensityUtils;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeServiceFragment$6 extends RecyclerView.OnScrollListener
{
    final ComposeServiceFragment fragment;
    /**
     * Running total of dy, reset to zero whenever either distance threshold is crossed.
     */
    private float scrollDistance;
    /**
     * 100 dp, converted to pixels once at construction.
     */
    private final int scrollThreshold;
    
    ComposeServiceFragment$6(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
        this.scrollDistance = 0.0f;
        this.scrollThreshold = DensityUtils.dpToPx(100.0f);
    }
    
    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        LogDispatcher.log("state", String.valueOf(newState));
        // A newState of 0 is RecyclerView.SCROLL_STATE_IDLE.
        if (newState == 0 && this.fragment.chatList != null) {
            this.fragment.chatList.post(new ComposeServiceFragment$6$1(this));
        }
    }
    
    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, int dy) {
        int visibleCount = 0;
        final int firstVisibleItemPosition = this.fragment.chatLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == -1) {
            visibleCount = 0;
        }
        else {
            // Number of visible rows: first position 10 and last position 14 give 5.
            visibleCount = Math.abs(this.fragment.chatLayoutManager.findLastVisibleItemPosition() - firstVisibleItemPosition) + 1;
        }
        if (visibleCount > 0) {
            // The first position plus the visible count equal to the item count means the last
            // item is on screen, for example 10 + 5 with 15 items.
            if (firstVisibleItemPosition + visibleCount == this.fragment.messageAdapter.getItemCount()) {
                this.fragment.setPageDownVisible(false);
            }
            else if (dy > 0) {
                if (this.fragment.iv_down.getTag() == null) {
                    this.scrollDistance += dy;
                    if (this.scrollDistance > this.scrollThreshold) {
                        this.scrollDistance = 0.0f;
                        this.fragment.setPageDownVisible(true);
                        ComposeServiceFragment.access$4000(this.fragment);
                    }
                }
            }
            else if (this.fragment.autoScrollPending && this.fragment.iv_down.getTag() != null) {
                // Here dy is zero or negative, so the total falls; once it drops below minus the
                // threshold, the button is hidden.
                this.scrollDistance += dy;
                if (this.scrollDistance < -this.scrollThreshold) {
                    this.fragment.setPageDownVisible(false);
                    this.scrollDistance = 0.0f;
                }
            }
        }
        // Queued on every scroll event, including those with a dy of 0.
        AppUtils.runOnUiThread(new ComposeServiceFragment$6$2(this, dy, recyclerView));
    }
}
