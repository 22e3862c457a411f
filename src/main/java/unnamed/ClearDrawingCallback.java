/*
 * Positive-button handler of the image editor's erase-all confirmation: it clears the editor's
 * drawing view and leaves the edit counter unchanged.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ClearDrawingCallback implements MaterialDialog.SingleButtonCallback {

    private final ImageEditorFragment editor;

    ClearDrawingCallback(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        editor.drawingView.clear();
    }
}
