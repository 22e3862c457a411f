/*
 * Stores the description being typed. alwaysCallInputCallback makes this run on every edit, and it
 * stores the trimmed text as the adapter's pendingInput.
 */
package com.pelbenix.messenger.adapter;

import com.afollestad.materialdialogs.MaterialDialog;

final class RVGroupDetailsAdapter$16$1 implements MaterialDialog.InputCallback {

    final RVGroupDetailsAdapter$16 outer;

    RVGroupDetailsAdapter$16$1(RVGroupDetailsAdapter$16 outer) {
        this.outer = outer;
    }

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        RVGroupDetailsAdapter.setPendingInput(outer.adapter, input.toString().trim());
    }

}
