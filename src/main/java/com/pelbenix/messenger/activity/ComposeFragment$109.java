/*
 * Confirm-button callback for deleting the selected messages. The checkbox decides the last
 * argument passed to adapter.deleteSelectedMessages, and afterwards the options bar is hidden.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.CheckBox;

final class ComposeFragment$109
implements MaterialDialog.SingleButtonCallback {
    final ComposeFragment fragment;
    final CheckBox checkBox;

    ComposeFragment$109(ComposeFragment composeFragment, CheckBox checkBox) {
        this.fragment = composeFragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // The two branches differ only in the last argument: a checked box passes true and an
        // unchecked box passes false.
        if (this.checkBox.isChecked()) {
            this.fragment.adapter.deleteSelectedMessages(true, 0, true);
        } else {
            this.fragment.adapter.deleteSelectedMessages(true, 0, false);
        }
        // Only when the options were showing, the flag is cleared and ln_options, if present, is
        // set to 4 (View.INVISIBLE), which keeps its layout space.
        if (this.fragment.optionsVisible) {
            this.fragment.optionsVisible = false;
            if (this.fragment.ln_options != null) {
                this.fragment.ln_options.setVisibility(4);
            }
        }
    }
}
