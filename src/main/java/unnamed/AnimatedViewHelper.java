/*
 * Each method makes the one matching View call on the given view, so callers can pass the view and
 * value through a static function.
 */
package unnamed;

import android.view.View;

/**
 * Static view property setters used by the record-button animations.
 */
public final class AnimatedViewHelper {

    private AnimatedViewHelper() {
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
