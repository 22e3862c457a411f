/*
 * Wraps ImageEditorFragment under its own class and TAG, passing the attachment list unchanged to
 * the parent constructor.
 */
package unnamed;

import java.util.List;

/**
 * The drawing editor of the photo preview's edit button (brush, eraser, undo, colour), under the
 * name the preview uses; its unsaved strokes are counted in editCount.
 */
public class ImageDrawFragment extends ImageEditorFragment {
    public static final String TAG = "ImageDrawFragment";

    public ImageDrawFragment(List<AttachmentItem> images) {
        super(images);
    }
}
