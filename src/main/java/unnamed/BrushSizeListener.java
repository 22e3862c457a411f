/*
 * Brush-size slider listener for the image editor: for changes made by the user, it converts the
 * progress with DoodleFragment.toBrushSize, sets the canvas brush size and stores it.
 */
package unnamed;

final class BrushSizeListener implements OnProgressChangedListener {

    final ImageEditorFragment editor;

    BrushSizeListener(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            int bs = DoodleFragment.toBrushSize(progress);
            editor.drawingView.setSizeBrish(bs);
            AppPrefs.getInstance().put("DOODLE_DEFAULT_BRUSH_SIZE", bs);
        }
    }
}
