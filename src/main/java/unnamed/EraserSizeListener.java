/*
 * Eraser-size slider listener for the image editor: for changes made by the user, it converts the
 * progress with DoodleFragment.toBrushSize, sets the canvas eraser size and stores it.
 */
package unnamed;

final class EraserSizeListener implements OnProgressChangedListener {

    final ImageEditorFragment editor;

    EraserSizeListener(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            int bs = DoodleFragment.toBrushSize(progress);
            editor.drawingView.setSizeEraser(bs);
            AppPrefs.getInstance().put("DOODLE_DEFAULT_ERASER_SIZE", bs);
        }
    }
}
