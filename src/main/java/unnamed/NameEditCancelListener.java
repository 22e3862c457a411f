/*
 * On cancel, discards the live edits NameEditInputCallback wrote into adapter.name by restoring
 * the stored own name.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelbenix.messenger.app.SmsApp;

final class NameEditCancelListener implements DialogInterface.OnCancelListener {
    final NameEditClickListener listener;

    NameEditCancelListener(NameEditClickListener nameEditClickListener) {
        this.listener = nameEditClickListener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        listener.adapter.name = SmsApp.myContact.name;
    }
}
