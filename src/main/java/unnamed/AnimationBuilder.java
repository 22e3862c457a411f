/*
 * Loads one Animation from a resource when the builder is made; every setter changes that same
 * object and returns the builder so calls chain before startOn. Starting it on a second view
 * passes the same Animation instance, so both views share its state and timing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Loads a view animation from a resource, lets the caller adjust it and starts it on a view.
 */
public class AnimationBuilder {

    private final Animation animation;

    public AnimationBuilder(Context context, int animRes) {
        // AnimationUtils throws Resources.NotFoundException when animRes does not name an
        // animation resource.
        animation = AnimationUtils.loadAnimation(context, animRes);
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder useLinearInterpolator() {
        return setInterpolator(new LinearInterpolator());
    }

    /** Keeps the view in the animation's end state. */
    public AnimationBuilder setFillAfter() {
        animation.setFillAfter(true);
        return this;
    }

    public void startOn(View view) {
        view.startAnimation(animation);
    }
}
