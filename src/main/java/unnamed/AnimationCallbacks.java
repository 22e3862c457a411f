/*
 * Every method has an empty body, so a subclass overrides only the outcomes it needs; onSuccess
 * comes with or without the loaded Animatable.
 */
package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Outcome callbacks of an image load: a listener overrides the ones it needs.
 */
public abstract class AnimationCallbacks {

    public AnimationCallbacks() {
    }

    public void onSuccess() {
    }

    public void onSuccess(Animatable animatable) {
    }

    public void onFailure() {
    }

    public void onRelease() {
    }
}
