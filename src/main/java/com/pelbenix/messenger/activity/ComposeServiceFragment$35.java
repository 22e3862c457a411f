/*
 * Touch listener that drags the fragment's view sideways while the quick-conversation panel is
 * closed, records where touches start, and passes finger-up to the fragment to settle the drag. It
 * returns false, so the view still gets every event.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AnimatedViewHelper;

final class ComposeServiceFragment$35
implements View.OnTouchListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$35(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.fragment.chatList != null) {
            // Action 0 is ACTION_DOWN; its raw X is the origin the drag is measured from.
            if (motionEvent.getAction() == 0) {
                this.fragment.touchStartX = motionEvent.getRawX();
            } else if (motionEvent.getAction() == 2) {
                float translationX;
                // The view moves only when the panel is closed, the list is idle (scroll state 0)
                // and a drag has been flagged.
                if (!this.fragment.quickConversationOpen && this.fragment.chatList.getScrollState() == 0 && this.fragment.quickConversationDragging) {
                    ComposeServiceFragment composeServiceFragment = this.fragment;
                    float rawX = motionEvent.getRawX();
                    float startX = composeServiceFragment.touchStartX;
                    // The offset is clamped at zero; with a start of 100 and a raw X of 160 the
                    // view moves 60, and a raw X of 80 keeps it at 0.
                    translationX = rawX - startX > 0.0f ? (rawX -= composeServiceFragment.touchStartX) : 0.0f;
                    AnimatedViewHelper.setTranslationX(composeServiceFragment.getView(), translationX);
                }
            } else if (motionEvent.getAction() == 1 && this.fragment.chatList.getScrollState() == 0) {
                this.fragment.handleTouchEnd(motionEvent);
            }
        }
        return false;
    }
}
