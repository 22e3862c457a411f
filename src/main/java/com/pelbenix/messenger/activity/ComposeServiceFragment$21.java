/*
 * Wraps a ScrollBottomCallback and, once it has delivered the latest page, hides the page-down
 * button. clear() is passed straight through, and pages that arrive after the view was destroyed
 * are ignored.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

/**
 * Loader callback of the page-down button for the chat's latest page: it shows it scrolled to the
 * end and hides the button.
 */
final class ComposeServiceFragment$21 implements ItemsCallback {
    final ComposeServiceFragment fragment;
    private final ScrollBottomCallback bottom;

    ComposeServiceFragment$21(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
        this.bottom = new ScrollBottomCallback(composeServiceFragment);
    }

    @Override
    public final void clear() {
        this.bottom.clear();
    }

    @Override
    public final void setItems(List list) {
        if (this.fragment.getView() == null) {
            return;
        }
        this.bottom.setItems(list);
        // This runs after delegating, so the hidden state wins over anything the wrapped callback
        // set.
        this.fragment.setPageDownVisible(false);
    }
}
