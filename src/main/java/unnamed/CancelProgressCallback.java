/*
 * Handles the cancel button of the group-creation progress dialog: it drops the pending request
 * id, re-enables the fragment's create button and dismisses the dialog, writing the fragment's
 * fields directly.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Cancel button of the "creating group" progress dialog: stops waiting for the server's answer
 * and lets the user press create again.
 */
final class CancelProgressCallback implements MaterialDialog.SingleButtonCallback {

    final GroupCreateFragment fragment;

    CancelProgressCallback(GroupCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // A later answer for the abandoned request no longer matches and is ignored.
        fragment.pendingRequestId = "";
        // When createButton is null, only the request id and the dialog are handled.
        if (fragment.createButton != null) {
            fragment.createButton.setClickable(true);
        }
        dialog.dismiss();
    }
}
