/*
 * Listener for the quick-conversation close animation; it marks the panel closed and refreshes the
 * arrow and shadow once the animation ends.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;

final class ComposeServiceFragment$32
implements Animator.AnimatorListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$32(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled close still counts as closed, but the arrow and shadow are left unrefreshed.
        this.fragment.quickConversationOpen = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The flag is set before the refresh calls so they read the closed state.
        this.fragment.quickConversationOpen = false;
        this.fragment.updateQuickArrow();
        this.fragment.updateShadowBackground();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
