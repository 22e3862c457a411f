/*
 * Holds one picked photo or video; it is Serializable so the picker can put a list of them into an
 * Intent extra.
 */
package unnamed;

import java.io.Serializable;

/**
 * A photo or video picked from the gallery, as the pickers hand it back.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String uri;
    public String title;
    public boolean isVideo;

    public MediaItem() {
    }

    public MediaItem(String path, boolean isVideo) {
        this.path = path;
        this.uri = path != null ? "file://" + path : null;
        this.isVideo = isVideo;
    }
}
