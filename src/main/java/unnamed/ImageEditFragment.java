/*
 * Subclass of ImageCropFragment that starts without a square crop window and, when registered,
 * sets itself as the activity's image editor and turns the editor flag on; both fields are written
 * together in register.
 */
package unnamed;

import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;

import java.util.ArrayList;

/**
 * Free-form crop editor of the caption screen: the crop editor with a window of any shape to
 * start with.
 */
public class ImageEditFragment extends ImageCropFragment {
    public static final String TAG = "ImageEditFragment";

    public ImageEditFragment(ArrayList<AttachmentItem> images) {
        super(images);
    }

    @Override
    boolean startsSquare() {
        return false;
    }

    @Override
    void register(BasePhotoCaptionActivity activity) {
        activity.imageEditor = this;
        activity.editorActive = true;
    }
}
