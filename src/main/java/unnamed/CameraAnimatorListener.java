/*
 * Implements every animator callback as an empty method and keeps the camera fragment passed to
 * the constructor, so attaching it to an animator causes no action on start, end, cancel, pause,
 * resume or repeat.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelbenix.messenger.activity.CameraFragment;

/**
 * Animator listener for animations on the camera fragment
 */
public class CameraAnimatorListener extends AnimatorListenerAdapter {

    final CameraFragment fragment;

    public CameraAnimatorListener(CameraFragment cameraFragment) {
        fragment = cameraFragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationPause(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationResume(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
