/*
 * Drives hold-to-record voice messages on the audio button. Pressing down starts the recorder, a
 * timer task and a blinking dot, and swaps the typing console for the recording console. Releasing
 * or cancelling stops the recorder and sends the recording if any duration was counted. Dragging
 * left moves the button and the slide hint, and cancels once the drag passes slideThreshold. These
 * branches share the fragment fields isRecording, slideStartX (-1 means no drag origin yet),
 * slideThreshold and recordDuration.
 */
package com.pelbenix.messenger.activity;

import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.AnimatedViewHelper;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.PermissionManager;

final class ComposeFragment$73 implements View.OnTouchListener {
    final ComposeFragment fragment;

    ComposeFragment$73(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Without permission, the else branch returns false, so the touch is not consumed.
            // With permission, every path passes the event to the view's own onTouchEvent and
            // returns true.
            if (PermissionManager.getInstance().hasAudioPermission(this.fragment)) {
                FrameLayout.LayoutParams layoutParams;
                // Action 0 is ACTION_DOWN. A further down while isRecording is true is ignored, so
                // only one recording runs at a time.
                if (motionEvent.getAction() == 0) {
                    if (!this.fragment.isRecording) {
                        if (Build.VERSION.SDK_INT >= 23 && !PermissionManager.getInstance().hasAudioPermission(this.fragment)) {
                            PermissionManager.getInstance().requestAudioPermission(this.fragment, 3);
                        }
                        // recordDuration is reset to 0 before the timer task is posted. The
                        // release branch sends only when recordDuration is above 0, so a release
                        // while it is still 0 sends nothing.
                        this.fragment.recordStartTime = SystemClock.uptimeMillis();
                        AnimatedViewHelper.setAlpha(this.fragment.ln_typingConsole, 0.0f);
                        this.fragment.c_recording_console.setVisibility(View.VISIBLE);
                        this.fragment.timerTextView.setText(AppUtils.getTimerText());
                        this.fragment.recorder.start();
                        ((Vibrator) this.fragment.getActivity().getSystemService("vibrator")).vibrate(50);
                        this.fragment.recordDuration = 0;
                        this.fragment.handler.post(this.fragment.recordTimerTask);
                        this.fragment.isRecording = true;
                        // The dot fades from opaque to transparent over 500 ms. Repeat count -1 is
                        // Animation.INFINITE and mode 2 is REVERSE, so the dot keeps blinking
                        // until its animation is cleared.
                        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setInterpolator(new LinearInterpolator());
                        alphaAnimation.setRepeatCount(-1);
                        alphaAnimation.setRepeatMode(2);
                        this.fragment.recordDot.startAnimation(alphaAnimation);
                        this.fragment.bigAudioSend.setVisibility(View.VISIBLE);
                        this.fragment.bigAudioSend.setPressed(true);
                        // A slideStartX of -1 means no drag origin yet. The move branch sets the
                        // origin when the finger first reaches the slide hint.
                        this.fragment.slideStartX = -1.0f;
                        AnimatedViewHelper.setAlpha(this.fragment.slideTextView, 1.0f);
                        this.fragment.ivAttach.setVisibility(View.GONE);
                        // Stops the parent from intercepting later move events, so a horizontal
                        // drag reaches this listener instead of scrolling a container.
                        this.fragment.ac_iv_audioSendd.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                    if (this.fragment.isRecording) {
                        this.fragment.slideStartX = -1.0f;
                        AnimatedViewHelper.setAlpha(this.fragment.ln_typingConsole, 1.0f);
                        this.fragment.c_recording_console.setVisibility(View.INVISIBLE);
                        this.fragment.handler.removeCallbacks(this.fragment.recordTimerTask);
                        // The value returned by the recorder's stop is what sendAudioRecording
                        // receives as the recording.
                        String stop = this.fragment.recorder.stop();
                        ((Vibrator) this.fragment.getActivity().getSystemService("vibrator")).vibrate(50);
                        if (this.fragment.recordDuration > 0 & this.fragment.isRecording) {
                            ComposeFragment.sendAudioRecording(this.fragment, stop);
                        }
                        this.fragment.isRecording = false;
                        this.fragment.bigAudioSend.setVisibility(View.GONE);
                        AnimatedViewHelper.setTranslationX(this.fragment.bigAudioSend, 0.0f);
                        AnimatedViewHelper.setTranslationX(this.fragment.ac_iv_audioSendd, 0.0f);
                        // The button goes back to 50 dp wide and full height (-1 is MATCH_PARENT),
                        // with a 2 dp right margin.
                        layoutParams = new FrameLayout.LayoutParams(AppUtils.dp(50.0f), -1);
                        layoutParams.rightMargin = AppUtils.dp(2.0f);
                        this.fragment.ac_iv_audioSendd.setLayoutParams(layoutParams);
                        this.fragment.ivAttach.setVisibility(View.VISIBLE);
                        this.fragment.edt_body.requestFocus();
                    }
                } else if (motionEvent.getAction() == 2 && this.fragment.isRecording) {
                    float x = motionEvent.getX();
                    // Sliding far enough to the left cancels the recording
                    if (x < (-this.fragment.slideThreshold)) {
                        this.fragment.isRecording = false;
                        AnimatedViewHelper.setAlpha(this.fragment.ln_typingConsole, 1.0f);
                        this.fragment.c_recording_console.setVisibility(View.INVISIBLE);
                        this.fragment.handler.removeCallbacks(this.fragment.recordTimerTask);
                        this.fragment.recorder.stop();
                        ((Vibrator) this.fragment.getActivity().getSystemService("vibrator")).vibrate(50);
                        this.fragment.ac_iv_audioSendd.setVisibility(View.VISIBLE);
                        this.fragment.bigAudioSend.setVisibility(View.GONE);
                        this.fragment.ivAttach.setVisibility(View.VISIBLE);
                        this.fragment.edt_body.requestFocus();
                        this.fragment.slideStartX = -1.0f;
                        AnimatedViewHelper.setTranslationX(this.fragment.bigAudioSend, 0.0f);
                        AnimatedViewHelper.setTranslationX(this.fragment.ac_iv_audioSendd, 0.0f);
                        view.onTouchEvent(motionEvent);
                        return true;
                    }
                    // getX is measured relative to the moved view. Adding the view's translation
                    // gives a position that stays steady while the view moves, so the drag offset
                    // can be taken from slideStartX.
                    x += AnimatedViewHelper.getTranslationX(this.fragment.ac_iv_audioSendd);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.fragment.slideTextView.getLayoutParams();
                    if (this.fragment.slideStartX != -1.0f) {
                        // f is negative while dragging left. Both buttons move by f, and the hint
                        // keeps its 80 dp base margin plus f.
                        float f = x - this.fragment.slideStartX;
                        AnimatedViewHelper.setTranslationX(this.fragment.bigAudioSend, f);
                        AnimatedViewHelper.setTranslationX(this.fragment.ac_iv_audioSendd, f);
                        layoutParams2.leftMargin = ((int) f) + AppUtils.dp(80.0f);
                        this.fragment.slideTextView.setLayoutParams(layoutParams2);
                        // Alpha is 1 + f/threshold, clamped to [0,1]. With a 200 px threshold, f =
                        // -100 gives 0.5 and f = -200 gives 0.
                        float f2 = (f / this.fragment.slideThreshold) + 1.0f;
                        float f3 = f2 > 1.0f ? 1.0f : f2 < 0.0f ? 0.0f : f2;
                        AnimatedViewHelper.setAlpha(this.fragment.slideTextView, f3);
                    }
                    // The drag origin is fixed the first time the finger is within the hint's
                    // width plus its translation plus 80 dp, and only while no origin is set.
                    if (x <= (((float) this.fragment.slideTextView.getWidth()) + AnimatedViewHelper.getTranslationX(this.fragment.slideTextView)) + ((float) AppUtils.dp(80.0f)) && this.fragment.slideStartX == -1.0f) {
                        this.fragment.slideStartX = x;
                        // The threshold is half the console width left after the hint and 68 dp.
                        // For example, a 1000 px console, a 300 px hint and 136 px for 68 dp give
                        // (1000-300-136)/2 = 282 px. Any result of 0 or less becomes 160 dp, and a
                        // larger result is capped at 160 dp.
                        this.fragment.slideThreshold = ((float) ((this.fragment.c_recording_console.getMeasuredWidth() - this.fragment.slideTextView.getMeasuredWidth()) - AppUtils.dp(68.0f))) / 2.0f;
                        if (this.fragment.slideThreshold <= 0.0f) {
                            this.fragment.slideThreshold = (float) AppUtils.dp(160.0f);
                        } else if (this.fragment.slideThreshold > ((float) AppUtils.dp(160.0f))) {
                            this.fragment.slideThreshold = (float) AppUtils.dp(160.0f);
                        }
                    }
                    // When the hint margin falls below -150 raw pixels, the buttons, hint margin
                    // and drag origin return to their starting layout.
                    if (layoutParams2.leftMargin < -150) {
                        layoutParams2.leftMargin = AppUtils.dp(80.0f);
                        AnimatedViewHelper.setTranslationX(this.fragment.bigAudioSend, 0.0f);
                        AnimatedViewHelper.setTranslationX(this.fragment.ac_iv_audioSendd, 0.0f);
                        layoutParams = new FrameLayout.LayoutParams(AppUtils.dp(50.0f), -1);
                        layoutParams.rightMargin = AppUtils.dp(2.0f);
                        this.fragment.ac_iv_audioSendd.setLayoutParams(layoutParams);
                        this.fragment.bigAudioSend.setVisibility(View.GONE);
                        this.fragment.ivAttach.setVisibility(View.VISIBLE);
                        this.fragment.slideStartX = -1.0f;
                    }
                }
            } else {
                // Permission is requested again with code 109, and the denial message is shown,
                // only when audioPermissionPending is set.
                if (ComposeFragment.audioPermissionPending) {
                    PermissionManager.getInstance().requestAudioPermission(this.fragment, 109);
                    ComposeFragment.showPermissionDenied();
                }
                return false;
            }
        } catch (Exception e) {
            // After an exception is logged, the event still goes to the view and is consumed.
            ErrorLogger.logException(e);
        }
        view.onTouchEvent(motionEvent);
        return true;
    }
}
