/*
 * Dialog button handler that abandons edits: it dismisses the dialog and zeroes the editor's edit
 * counter before leaving through the editor's back().
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DiscardCallback implements MaterialDialog.SingleButtonCallback {

    private final ImageEditorFragment editor;

    DiscardCallback(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        editor.editCount = 0;
        editor.back();
    }
}
