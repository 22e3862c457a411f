/*
 * Swipe callback created for each move event in ComposeFragment$14. Both directions set isSwiping,
 * which that listener returns to intercept the move. Left records swipeRight false, re-enables
 * swipeEnabled unless a transition runs, and shows the toolbar. Right records swipeRight true.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;

import unnamed.SwipeListener;

final class ComposeFragment$14$1 implements SwipeListener {
    final ComposeFragment$14 parent;
    final MotionEvent event;

    ComposeFragment$14$1(ComposeFragment$14 composeFragment$14, MotionEvent motionEvent) {
        this.parent = composeFragment$14;
        this.event = motionEvent;
    }

    @Override
    public final void onSwipeLeft() {
        if (!this.parent.fragment.isTransitioning) {
            this.parent.fragment.swipeEnabled = true;
        }
        this.parent.fragment.isSwiping = true;
        this.parent.fragment.swipeRight = false;
        ((MainActivity) this.parent.fragment.getActivity()).setToolbarHidden(false);
    }

    @Override
    public final void onSwipeRight(float f) {
        new StringBuilder("onSwipeLeft: ").append(f).append("   e.getRawX(): ").append(this.event.getRawX());
        this.parent.fragment.isSwiping = true;
        this.parent.fragment.swipeRight = true;
    }
}
