/*
 * Lets the user drag the whole fragment view to the right. The raw X is stored on down, the view
 * follows on move, and the release is handed to the fragment on up. Every path returns false, so
 * the touch still reaches the view.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AnimatedViewHelper;

final class ComposeFragment$12 implements View.OnTouchListener {
    final ComposeFragment fragment;

    ComposeFragment$12(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.fragment.chatList == null) {
            return false;
        }
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
        if (motionEvent.getAction() == 0) {
            this.fragment.touchStartX = motionEvent.getRawX();
        } else if (motionEvent.getAction() == 2) {
            // Dragging is allowed only when no transition runs, the chat list is idle (scroll
            // state 0) and swiping is enabled. Text input is switched off first.
            if (!this.fragment.isTransitioning && this.fragment.chatList.getScrollState() == 0 && this.fragment.swipeEnabled) {
                this.fragment.keyboardHelper.toggleInput(this.fragment.edt_body, false);
                ComposeFragment composeFragment = this.fragment;
                // For example, a start of 100 and a current raw X of 160 moves the view 60 px,
                // while 80 leaves it at 0.
                Float valueOf = Float.valueOf(motionEvent.getRawX());
                // Follow the finger to the right only, never past the start position
                AnimatedViewHelper.setTranslationX(composeFragment.getView(), valueOf.floatValue() - composeFragment.touchStartX > 0.0f ? valueOf.floatValue() - composeFragment.touchStartX : 0.0f);
            }
            return false;
        } else if (motionEvent.getAction() == 1 && this.fragment.chatList.getScrollState() == 0) {
            // The release is handled only while the list is idle, so ending a list scroll does not
            // count as ending a drag.
            this.fragment.handleTouchRelease(motionEvent);
        }
        return false;
    }
}
