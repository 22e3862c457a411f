/*
 * Confirms message deletion: it deletes through the adapter, then leaves selection mode if it was
 * on.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ComposeServiceFragment$25
implements MaterialDialog.SingleButtonCallback {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$25(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // Runs before the selection is cleared, so the adapter can still see which messages were
        // picked.
        this.fragment.messageAdapter.deleteMessages(true, 0);
        if (this.fragment.selectionMode) {
            this.fragment.selectionMode = false;
            this.fragment.messageAdapter.clearSelection();
            // Visibility 4 is INVISIBLE, so the options bar keeps its space in the layout while
            // hidden.
            this.fragment.ln_options.setVisibility(4);
        }
    }
}
