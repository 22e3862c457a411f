/*
 * Offers the same two pass-throughs to LayoutParamsFactory as LayoutParamsHelper under different
 * method names, and computes nothing here.
 */
package unnamed;

import android.widget.FrameLayout;

/**
 * Frame layout parameters in dp (see LayoutParamsFactory).
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return LayoutParamsFactory.create(width, height);
    }

    /**
     * Forwards all seven values unchanged, in declaration order, to createFrame.
     */
    public static FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity,
                                                              int left, int top, int right, int bottom) {
        return LayoutParamsFactory.createFrame(width, height, gravity, left, top, right, bottom);
    }
}
