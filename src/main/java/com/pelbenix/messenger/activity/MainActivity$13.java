/*
 * Keeps a reference to the activity so that the prompt's button can call back into it.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of the "set a username first" prompt: opens the settings, where the username is
 * set.
 */
public final class MainActivity$13 implements MaterialDialog.SingleButtonCallback {
    final MainActivity activity;

    public MainActivity$13(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The dialog and button arguments are not used.
        activity.openSettings();
    }
}
