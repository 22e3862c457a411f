/*
 * Holds one attachment's state: file name, caption, image and thumbnail URIs, a decoded bitmap,
 * the selected and expanded flags, and the layout that shows it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import java.io.Serializable;

public final class AttachmentItem implements Serializable {
    public String fileName, caption;
    public boolean expanded;
    public FrameLayout container;
    public Uri imageUri, thumbUri;
    public boolean selected;
    public Bitmap bitmap;

    public AttachmentItem() {
    }

    public AttachmentItem(FrameLayout parent, boolean state) {
        this.container = parent;
        this.expanded = state;
    }
}
