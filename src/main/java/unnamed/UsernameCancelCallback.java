/*
 * Closes the username dialog on cancel, hiding the keyboard first. The dialog is built with
 * autoDismiss(false), so without the explicit dismiss it would stay open.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class UsernameCancelCallback implements MaterialDialog.SingleButtonCallback {
    final UsernameEditClickListener listener;
    final EditText inputField;

    UsernameCancelCallback(UsernameEditClickListener usernameEditClickListener, EditText editText) {
        this.listener = usernameEditClickListener;
        this.inputField = editText;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        AppUtils.hideKeyboard(inputField);
        dialog.dismiss();
    }
}
