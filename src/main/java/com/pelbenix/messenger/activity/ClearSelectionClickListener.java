/*
 * Click handler that forwards to the fragment's prepareSelectedMessages with false and ignores the
 * clicked view.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {

    ClearSelectionClickListener(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.prepareSelectedMessages(false);
    }

    final ComposeServiceFragment fragment;
}
