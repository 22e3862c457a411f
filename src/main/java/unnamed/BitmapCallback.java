/*
 * Abstract callback with one hook that receives the loaded Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of an image request on the main thread.
 */
public abstract class BitmapCallback {

    public BitmapCallback() {
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);
}
