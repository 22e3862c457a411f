/*
 * Sends an edited description as the STATUS profile field, but only when it differs from the
 * stored one.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

final class BioInputCallback implements MaterialDialog.InputCallback {
    final BioEditClickListener listener;

    BioInputCallback(BioEditClickListener bioEditClickListener) {
        this.listener = bioEditClickListener;
    }

    @Override
    public final void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        // Unchanged text or no network means no request; constructing the UserProfileUpdater is
        // the only step, and nothing keeps the instance.
        if (!input.toString().equals(SmsApp.myContact.description) && AppUtils.isNetworkAvailable()) {
            new UserProfileUpdater(ProfileField.STATUS, input.toString(), null);
        }
    }
}
