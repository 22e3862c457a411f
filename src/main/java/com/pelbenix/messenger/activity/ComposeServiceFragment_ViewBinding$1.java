/*
 * Click listener for the quick-conversation bottom view: doClick passes the clicked view straight
 * to the fragment's onclickToOpen. It holds both the binding and the fragment until unbind
 * detaches it from the view.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.DebouncingClickListener;

final class ComposeServiceFragment_ViewBinding$1 extends DebouncingClickListener {
    final ComposeServiceFragment_ViewBinding binding;
    final ComposeServiceFragment fragment;

    ComposeServiceFragment_ViewBinding$1(ComposeServiceFragment_ViewBinding viewBinding, ComposeServiceFragment composeFragment) {
        super();
        this.binding = viewBinding;
        this.fragment = composeFragment;
    }

    @Override
    public final void doClick(View view) {
        this.fragment.onclickToOpen(view);
    }
}
