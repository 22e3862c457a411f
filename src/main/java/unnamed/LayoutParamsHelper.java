/*
 * Static pass-throughs to LayoutParamsFactory with no logic of their own, so each result matches a
 * direct factory call.
 */
package unnamed;

import android.widget.FrameLayout;

/**
 * Layout parameters of the profile header and version footer rows, in dp (see LayoutParamsFactory).
 */
public final class LayoutParamsHelper {

    private LayoutParamsHelper() {
    }

    public static FrameLayout.LayoutParams createParams(int width, int height) {
        return LayoutParamsFactory.create(width, height);
    }

    /**
     * Arguments reach createFrame in the same order: width and height, then gravity, then the four
     * edge values left, top, right and bottom.
     */
    public static FrameLayout.LayoutParams createParams(int width, int height, int gravity,
                                                        int left, int top, int right, int bottom) {
        return LayoutParamsFactory.createFrame(width, height, gravity, left, top, right, bottom);
    }
}
