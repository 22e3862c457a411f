/*
 * Serializable holder of one upload's fields, read by GallerySignJob when its sign request
 * succeeds.
 */
package unnamed;

import java.io.Serializable;

public
final class UploadRequest implements Serializable
{
    String filePath;
    String uploadId;
    String savePath;
    String caption;
    boolean isAvatar = false;
}
