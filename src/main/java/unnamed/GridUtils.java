/*
 * One static helper returning the display's width in pixels; the private constructor keeps the
 * class from being instantiated.
 */
package unnamed;

import android.app.Activity;

/**
 * Width in pixels of the photo grids, which fill the screen's width; the grid's adapter divides it into its columns.
 */
public final class GridUtils {

    private GridUtils() {
    }

    public static int calculateColumns(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
