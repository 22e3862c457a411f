/*
 * Re-lays out the fragment through updateKeyboardLayout each time the keyboard state changes.
 */
package com.pelbenix.messenger.activity;

import unnamed.KeyboardListener;

final class ComposeFragment$81 implements KeyboardListener {
    final ComposeFragment fragment;

    ComposeFragment$81(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onKeyboardChanged() {
        ComposeFragment composeFragment = this.fragment;
        this.fragment.getView();
        composeFragment.updateKeyboardLayout();
    }
}
