/*
 * Dialog button handler that saves the drawing through the editor's saveEditedImage, which writes
 * the JPEG, records it and navigates back.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SaveImageCallback implements MaterialDialog.SingleButtonCallback {

    private final ImageEditorFragment editor;

    SaveImageCallback(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        editor.saveEditedImage();
    }
}
