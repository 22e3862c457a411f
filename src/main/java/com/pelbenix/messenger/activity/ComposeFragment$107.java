/*
 * List dialog callback that takes the pointer at the chosen row index in pointerList, stores its
 * id as selectedPointerId and shows that pointer with -1 and false.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.Pointer;

final class ComposeFragment$107
implements MaterialDialog.ListCallback {
    final ComposeFragment fragment;

    ComposeFragment$107(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onSelection(MaterialDialog materialDialog, View view, int n, CharSequence charSequence) {
        // The row index is used directly as an index into pointerList, so the dialog rows must be
        // in the same order as that list.
        this.fragment.selectedPointerId = ((Pointer) this.fragment.pointerList.get(n)).id;
        this.fragment.showPointer(this.fragment.selectedPointerId, -1, false);
    }
}
