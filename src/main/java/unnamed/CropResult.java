/*
 * Holds the cropped bitmap in two fields, one for each name that callers read.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * The image a crop view cut out (under both names the screens read).
 */
public class CropResult {
    public final Bitmap bitmap;
    public final Bitmap b;

    public CropResult(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Both fields refer to the same bitmap object.
        this.b = bitmap;
    }
}
