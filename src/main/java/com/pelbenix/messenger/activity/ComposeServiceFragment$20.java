/*
 * Wraps a FocusMessageCallback for the same saved position and adds two steps once it has
 * delivered the page: the page-down button is forced visible and the target row is flashed. Pages
 * that arrive after the view is gone are dropped.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ItemsCallback;

/**
 * Loader callback of the page-down button for a saved scroll position past the loaded end: it
 * loads around that message, scrolls to it and leaves the page-down button showing.
 */
final class ComposeServiceFragment$20 implements ItemsCallback {
    final ComposeServiceFragment fragment;
    final long scrollPosition;
    private final FocusMessageCallback focus;

    ComposeServiceFragment$20(ComposeServiceFragment composeServiceFragment, long scrollPosition) {
        this.fragment = composeServiceFragment;
        this.scrollPosition = scrollPosition;
        this.focus = new FocusMessageCallback(composeServiceFragment, scrollPosition);
    }

    @Override
    public final void clear() {
        this.focus.clear();
    }

    @Override
    public final void setItems(List list) {
        if (this.fragment.getView() == null) {
            return;
        }
        // The focus callback runs first, so the visibility set on the next line overrides whatever
        // it chose.
        this.focus.setItems(list);
        this.fragment.setPageDownVisible(true);
        this.fragment.highlightMessage(this.scrollPosition);
    }
}
