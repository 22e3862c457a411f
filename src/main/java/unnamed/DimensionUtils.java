/*
 * Reads a dimension resource as a float number of pixels, scaled for the current display.
 */
package unnamed;

import android.content.Context;

/**
 * Reads a dimension resource in pixels.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
