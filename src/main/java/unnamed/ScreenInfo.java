/*
 * Caches the display's pixel width and height in static fields, which stay zero until init is
 * called with the main activity.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.pelbenix.messenger.activity.MainActivity;

/**
 * The screen size in pixels, read from the activity on first use.
 */
public final class ScreenInfo {
    public static int width;
    public static float height;

    private ScreenInfo() {
    }

    public static void init(MainActivity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
