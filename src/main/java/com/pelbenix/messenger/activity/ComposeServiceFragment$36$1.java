/*
 * Swipe callbacks for a move event seen by the list's touch interceptor; each swipe sets the
 * quick-conversation flags the interceptor and drag listener read.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;

import unnamed.SwipeListener;

final class ComposeServiceFragment$36$1
implements SwipeListener {
    final ComposeServiceFragment$36 touchListener;
    final MotionEvent event;

    ComposeServiceFragment$36$1(ComposeServiceFragment$36 composeServiceFragment$36, MotionEvent motionEvent) {
        this.touchListener = composeServiceFragment$36;
        this.event = motionEvent;
    }

    @Override
    public final void onSwipeLeft() {
        // A left swipe flags dragging only while the panel is closed.
        if (!this.touchListener.fragment.quickConversationOpen) {
            this.touchListener.fragment.quickConversationDragging = true;
        }
        // Both directions set animating, which makes the interceptor claim later move events; they
        // differ only in the swiping flag.
        this.touchListener.fragment.quickConversationAnimating = true;
        this.touchListener.fragment.quickConversationSwiping = false;
        ((MainActivity)this.touchListener.fragment.getActivity()).setToolbarHidden(false);
    }

    @Override
    public final void onSwipeRight(float f) {
        // The builder output is never used, so this line has no effect on state.
        new StringBuilder("onSwipeLeft: ").append(f).append("   e.getRawX(): ").append(this.event.getRawX());
        this.touchListener.fragment.quickConversationAnimating = true;
        this.touchListener.fragment.quickConversationSwiping = true;
    }
}
