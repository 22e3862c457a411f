/*
 * Turns dp values into whole pixels using the system display density, rounding up. For example,
 * 1dp at a density of 1.5 gives 1.5, which rounds up to 2 pixels.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp(float value) {
        // Returns early for zero, so no display metrics are read.
        if (value == 0) {
            return 0;
        }
        // Rounding up keeps any non-zero positive size at one pixel or more; for example, 0.5dp at
        // a density of 1 still gives 1.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static int dpToPx(float value) {
        return dp(value);
    }

    public static int toPixels(float value) {
        return dp(value);
    }
}
