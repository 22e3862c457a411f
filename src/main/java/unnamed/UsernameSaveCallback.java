/*
 * Sends the typed username as the USERNAME field when it differs from the stored one, then hides
 * the keyboard and closes the dialog.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

final class UsernameSaveCallback implements MaterialDialog.SingleButtonCallback {
    final UsernameEditClickListener listener;
    final EditText inputField;

    UsernameSaveCallback(UsernameEditClickListener usernameEditClickListener, EditText editText) {
        this.listener = usernameEditClickListener;
        this.inputField = editText;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The comparison and the sent value both use the untrimmed text; a null stored username
        // never equals the text, so the request is sent.
        if (!inputField.getText().toString().equals(SmsApp.myContact.username)) {
            new UserProfileUpdater(ProfileField.USERNAME,
                    inputField.getText().toString());
        }
        AppUtils.hideKeyboard(inputField);
        dialog.dismiss();
    }
}
