package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Column count of the photo grids: as many cells of about 100 dp as fit the screen width, and at
 * least three.
 */
public final class GridUtils {

    private static final int CELL_DP = 100;

    private GridUtils() {
    }

    public static int calculateColumns(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int columns = (int) (metrics.widthPixels / (CELL_DP * metrics.density));
        return Math.max(3, columns);
    }
}
