/*
 * Clears the fragment's isTransitioning flag when an animation ends or is canceled. This
 * re-enables the drag in ComposeFragment$12. Only a normal end also refreshes the input state and
 * the send button; a cancel just clears the flag.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;

final class ComposeFragment$122 implements Animator.AnimatorListener {
    final ComposeFragment fragment;

    ComposeFragment$122(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.fragment.isTransitioning = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.fragment.isTransitioning = false;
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
