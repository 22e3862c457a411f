/*
 * Maps animation progress t to 1 − e^(−t/0.2)·cos(20t), which starts at 0 and settles near 1 in
 * shrinking oscillations.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class DampedOscillationInterpolator implements Interpolator {
    double decay = 1.0;
    double frequency = 10.0;

    public DampedOscillationInterpolator() {
        decay = 0.2;
        frequency = 20.0;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-1.0 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1.0);
    }
}
