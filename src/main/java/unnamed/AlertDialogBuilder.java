/*
 * The fields and the two chained setters are read only when build runs, so set the title, labels
 * and requestCode first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Dialog shown after a permission was denied for good: it explains why the permission is needed
 * and its positive button opens the app's system settings (the result comes back to the fragment
 * under requestCode).
 */
public class AlertDialogBuilder {

    final Fragment fragment;
    public String title;
    public String message;
    public String positiveButton;
    public String negativeButton;
    /**
     * Passed to startActivityForResult, so the fragment's onActivityResult sees it when the user
     * comes back from settings.
     */
    public int requestCode;

    public AlertDialogBuilder(Fragment fragment, String rationale) {
        this.fragment = fragment;
        this.message = rationale;
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        positiveButton = text;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text) {
        negativeButton = text;
        return this;
    }

    public Dialog build() {
        // requireContext throws unless the fragment is attached. A null or empty positive label
        // falls back to the platform's OK string.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(positiveButton) ? fragment.getString(android.R.string.ok) : positiveButton,
                        (dialog, which) -> {
                            // The package URI names this app, so the settings screen opens on its
                            // details page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                            fragment.startActivityForResult(intent, requestCode);
                        });
        // Without a negative label there is no negative button. The null listener makes that
        // button only dismiss the dialog.
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, null);
        }
        return builder.create();
    }
}
