package unnamed;

import android.animation.ValueAnimator;

/**
 * Mutable animation values; the previous fields start at the smallest positive float so the first
 * real value always counts as a change.
 */
public final class AnimatorState {

    public ValueAnimator animator;

    public float scale = 1;
    public float translationX = 0;
    public float alpha = 1;
    public float rotation;

    public float previousScale = Float.MIN_VALUE;
    public float previousAlpha = Float.MIN_VALUE;
}
