/*
 * Classifies a single touch movement as a horizontal swipe inside its constructor; nothing is kept
 * afterwards.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Decides from a touch's start and current points whether it is a horizontal swipe and tells the
 * listener at once: left, or right with the distance.
 */
public class SwipeDetector {

    /** Minimum horizontal travel of a swipe, in dp. */
    private static final float MIN_DISTANCE_DP = 30f;

    public SwipeDetector(float x, float startX, float y, float startY, SwipeListener listener) {
        float dx = x - startX;
        float dy = y - startY;
        // The threshold is scaled by screen density, e.g. 60 px at density 2. There, dx of -80
        // with dy of 20 is a left swipe, while dx of 40 reports nothing.
        float minDistance = MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density;
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minDistance) {
            if (dx < 0) {
                listener.onSwipeLeft();
            } else {
                listener.onSwipeRight(dx);
            }
        }
    }
}
