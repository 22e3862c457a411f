/*
 * Listener for the quick-conversation open animation; it marks the panel open and refreshes the
 * arrow and shadow once the animation ends.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;

final class ComposeServiceFragment$33
implements Animator.AnimatorListener {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$33(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled open still counts as open, but the arrow and shadow are left unrefreshed.
        this.fragment.quickConversationOpen = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The flag is set before the refresh calls so they read the open state.
        this.fragment.quickConversationOpen = true;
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
