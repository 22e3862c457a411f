/*
 * Interpolates linearly between the two stored values on every animation frame and writes the
 * result straight into the progress view. Example: going from 0.2 to 0.8, an interpolated time of
 * 0.5 gives 0.2 + 0.6 × 0.5 = 0.5. The byte argument is ignored.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelbenix.messenger.view.ProgressPercent;
import com.rey.material.widget.ProgressView;

/**
 * Moves a progress view from one value to another over the animation's duration.
 */
public class ProgressAnimation extends Animation {
    final ProgressPercent owner;
    private final ProgressView progressView;
    private final float from;
    private final float to;

    public ProgressAnimation(ProgressPercent owner, ProgressView progressView, float from, float to, byte unused) {
        this.owner = owner;
        this.progressView = progressView;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime has already passed through the animation's interpolator, so any easing
        // is set on the Animation, not here.
        progressView.setProgress(from + (to - from) * interpolatedTime);
    }
}
