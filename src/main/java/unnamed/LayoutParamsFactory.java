/*
 * Every public method ends in one of two builders, frameParams or linearParams, except the two
 * RelativeLayout methods. Most public names are aliases that differ only in which defaults they
 * fill in. Sizes go through size, which keeps negative values and converts the rest with dp, and
 * margins go through dp. Gravity -1 is the default used where a form takes no gravity.
 */
package unnamed;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout parameters for views built in code. Sizes are in dp, except MATCH_PARENT (-1) and
 * WRAP_CONTENT (-2) which pass through; float margins are in dp too, int margins of the
 * seven-argument forms as well.
 */
public final class LayoutParamsFactory {

    private LayoutParamsFactory() {
    }

    /**
     * Any negative value passes through unchanged, not only -1 and -2. For example, size(-2) gives
     * WRAP_CONTENT, while size(48) gives dp(48).
     */
    static int size(float value) {
        if (value < 0) {
            return (int) value;
        }
        return dp(value);
    }

    /**
     * Uses the system density and rounds up. At density 1.5, 10 becomes 15 and 7 becomes 11 (10.5
     * rounded up), while -3 becomes -4 (ceil of -4.5). Zero short-cuts to 0.
     */
    static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    private static FrameLayout.LayoutParams frameParams(int width, float height, int gravity,
                                                        float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    private static LinearLayout.LayoutParams linearParams(int width, int height, float weight, int gravity,
                                                          float left, float top, float right, float bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height), weight);
        // LinearLayout's gravity is a field, not a constructor argument, so it is set after
        // construction.
        params.gravity = gravity;
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    /**
     * Gravity -1 and zero margins, with both int sizes passing through size.
     */
    public static FrameLayout.LayoutParams create(int width, int height) {
        return frameParams(width, height, -1, 0, 0, 0, 0);
    }

    public static FrameLayout.LayoutParams create(int width, int height, int gravity) {
        return frameParams(width, height, gravity, 0, 0, 0, 0);
    }

    /**
     * The float height allows fractional dp heights; the width stays an int.
     */
    public static FrameLayout.LayoutParams create(int width, float height, int gravity,
                                                  float left, float top, float right, float bottom) {
        return frameParams(width, height, gravity, left, top, right, bottom);
    }

    public static FrameLayout.LayoutParams createParams(int width, int height) {
        return create(width, height);
    }

    public static FrameLayout.LayoutParams createFixedParams(int width, int height) {
        return create(width, height);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return frameParams(width, height, -1, 0, 0, 0, 0);
    }

    public static FrameLayout.LayoutParams frame(int width, float height) {
        return createFrame(width, height);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return create(width, height, gravity);
    }

    public static FrameLayout.LayoutParams createFrameCompact(int width, int height, int gravity) {
        return create(width, height, gravity);
    }

    public static FrameLayout.LayoutParams createGravityParams(int width, int height, int gravity) {
        return create(width, height, gravity);
    }

    /**
     * Int margins here are widened to float and still converted with dp, so 8 means 8 dp, not 8
     * pixels.
     */
    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity,
                                                       int left, int top, int right, int bottom) {
        return frameParams(width, height, gravity, left, top, right, bottom);
    }

    /**
     * The same as the seven-argument createFrame, but with a float height.
     */
    public static FrameLayout.LayoutParams createLayoutParams(int width, float height, int gravity,
                                                              int left, int top, int right, int bottom) {
        return frameParams(width, height, gravity, left, top, right, bottom);
    }

    /**
     * Despite the MarginLayoutParams return type, the object built is a LinearLayout.LayoutParams
     * with weight 0 and gravity -1.
     */
    public static ViewGroup.MarginLayoutParams createMarginParams(int width, int height,
                                                                  float left, float top, float right, float bottom) {
        return linearParams(width, height, 0, -1, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams linear(int width, int height) {
        return linearParams(width, height, 0, -1, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams linearWithGravity(int width, int height, int gravity) {
        return linearParams(width, height, 0, gravity, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams createLinearGravity(int width, int height, int gravity) {
        return linearWithGravity(width, height, gravity);
    }

    /**
     * The weight goes to the LinearLayout.LayoutParams constructor. A width of 0 stays 0 pixels
     * through size and dp, the usual pairing with a weight of 1 to share leftover space.
     */
    public static LinearLayout.LayoutParams createWeightParams(int width, int height, float weight) {
        return linearParams(width, height, weight, -1, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams createWeightedParams(int width, int height, float weight) {
        return createWeightParams(width, height, weight);
    }

    /**
     * Margins are in dp like the others, and gravity is left at -1.
     */
    public static LinearLayout.LayoutParams createLinearMargins(int width, int height,
                                                                int left, int top, int right, int bottom) {
        return linearParams(width, height, 0, -1, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity,
                                                         int left, int top, int right, int bottom) {
        return linearParams(width, height, 0, gravity, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams linearWithMargins(int width, int height, int gravity,
                                                              int left, int top, int right, int bottom) {
        return createLinear(width, height, gravity, left, top, right, bottom);
    }

    /** A row of the given dp height in a RelativeLayout, as wide as its text. */
    public static RelativeLayout.LayoutParams createRelative(int heightDp) {
        // The width is always WRAP_CONTENT; the height still goes through size, so a negative
        // height passes through unchanged.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size(heightDp));
    }

    /**
     * Width and height (dp), left and right margins in pixels, and a RelativeLayout rule verb to
     * add (a negative one adds none).
     */
    public static RelativeLayout.LayoutParams createRelativeSized(int width, int height, int leftMarginPx,
                                                                  int rightMarginPx, int rule) {
        // Only the two sizes are converted here. leftMarginPx and rightMarginPx are assigned
        // untouched, and the top and bottom margins stay 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(width), size(height));
        params.leftMargin = leftMarginPx;
        params.rightMargin = rightMarginPx;
        // RelativeLayout rule verbs are non-negative constants, so any negative value leaves the
        // params without a rule.
        if (rule >= 0) {
            params.addRule(rule);
        }
        return params;
    }
}
