/*
 * Positive-button handler for the failure dialog built by ComposeFragment$114$1. Clicking walks up
 * two parent links to the owning fragment and calls back() on it, leaving the screen.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ComposeFragment$114$1$1 implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment$114$1 parent;

    ComposeFragment$114$1$1(ComposeFragment$114$1 composeFragment$114$1) {
        this.parent = composeFragment$114$1;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        this.parent.parent.fragment.back();
    }
}
