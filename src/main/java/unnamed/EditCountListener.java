/*
 * Drawing-view event callback that adds one to the editor's edit counter on each completion.
 */
package unnamed;

final class EditCountListener implements Callback2 {

    final ImageEditorFragment editor;

    EditCountListener(ImageEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onComplete() {
        editor.editCount++;
    }
}
