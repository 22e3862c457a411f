/*
 * Copies the dialog's current text into adapter.name on each change, trimmed, so "  abc " becomes
 * "abc".
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

final class NameEditInputCallback implements MaterialDialog.InputCallback {
    final NameEditClickListener listener;

    NameEditInputCallback(NameEditClickListener nameEditClickListener) {
        this.listener = nameEditClickListener;
    }


    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        listener.adapter.name = input.toString().trim();
    }
}
