/*
 * Dialog button callback that calls the fragment's onConfirmed. The dialog and action arguments
 * are ignored, so any button it is attached to acts the same way.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ComposeFragment$47
        implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment composeFragment;

    ComposeFragment$47(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog,
                              @NonNull DialogAction dialogAction) {
        this.composeFragment.onConfirmed();
    }
}
