/*
 * On the set button, sends adapter.name as the NAME profile field. Unlike the bio path it has no
 * equality or network check, so an unchanged or empty name is sent too.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NameEditPositiveCallback implements MaterialDialog.SingleButtonCallback {
    final NameEditClickListener listener;

    NameEditPositiveCallback(NameEditClickListener nameEditClickListener) {
        this.listener = nameEditClickListener;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        new UserProfileUpdater(ProfileField.NAME, listener.adapter.name);
    }
}
