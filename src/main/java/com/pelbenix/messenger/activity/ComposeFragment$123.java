/*
 * Counterpart of ComposeFragment$122 that sets isTransitioning to true on end or cancel. This
 * blocks the drag in ComposeFragment$12 and swipe enabling in ComposeFragment$14$1. A normal end
 * also refreshes the input state and the send button.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;

final class ComposeFragment$123 implements Animator.AnimatorListener {
    final ComposeFragment fragment;

    ComposeFragment$123(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.fragment.isTransitioning = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.fragment.isTransitioning = true;
        this.fragment.refreshInputState();
        this.fragment.refreshSendButton();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
