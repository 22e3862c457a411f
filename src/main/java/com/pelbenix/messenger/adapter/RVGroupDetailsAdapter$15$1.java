/*
 * Handles the positive button of the notice that RVGroupDetailsAdapter$15 shows when privacy is 1.
 * The body is empty, so pressing the button changes no state.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class RVGroupDetailsAdapter$15$1 implements MaterialDialog.SingleButtonCallback {
    final RVGroupDetailsAdapter$15 outer;

    RVGroupDetailsAdapter$15$1(RVGroupDetailsAdapter$15 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog,
                              @NonNull DialogAction which) {

    }
}
