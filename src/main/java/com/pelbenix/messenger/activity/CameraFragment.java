/*
 * Shows a full-screen camera screen around a CameraView handed in through newInstance. The preview
 * sits behind a bottom bar with a centred shutter button, a camera-switch button and two stacked
 * flash icons, and a timer label is placed at the top. Releasing the shutter captures a JPEG into
 * a timestamped file. When capture completes, the preview is removed and a Setting event carrying
 * the file path is posted on the event bus. back() pops this fragment and returns the CameraView
 * to the parent ComposeFragment's cameraContainer. The listeners share the flags isTakingPhoto and
 * isAnimating so clicks cannot overlap a capture or a flash animation.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.camera.CameraView;
import com.pelbenix.messenger.view.camera.ShutterButton;

import java.io.File;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CameraAnimatorListener;
import unnamed.CameraController;
import unnamed.LayoutParamsFactory;
import unnamed.Setting;
import unnamed.ShutterButtonDelegate;
import unnamed.ShutterButtonState;

/**
 * Needed because of the private constructor that takes a CameraView; if the framework re-creates
 * the fragment it uses the public no-arg constructor, which leaves cameraView null.
 */
@SuppressLint("ValidFragment")
public class CameraFragment extends BaseFragment {

    public static String CAMERA_FRAGMENT_TAG = "CAMERA_FRAGMENT";
    @BindView(R.id.rootView)
    FrameLayout rootView;
    /**
     * Supplied by newInstance rather than created here; it moves between this fragment's rootView
     * and the parent's cameraContainer.
     */
    CameraView cameraView;
    ShutterButton shutterButton;
    TextView timerView;
    /**
     * Cancelled on the UI thread and cleared whenever recording stops or is cancelled.
     */
    Runnable pendingCallback;
    ImageView switchCameraButton;
    /**
     * Two icons laid out at the same spot: one shows the current flash mode, and on a tap the
     * other slides in with the next mode, so the two swap roles on each change.
     */
    ImageView[] flashModeViews = new ImageView[2];
    /**
     * Target file of the capture in progress; shutterCancel deletes it and the capture callback
     * clears it after posting its path.
     */
    File photoFile;
    /**
     * Holds the result of takePicture and is reset by its callback; while true, camera switching
     * and new shutter releases are ignored.
     */
    boolean isTakingPhoto;
    /**
     * True only while the 200 ms flash-icon swap runs, so a second tap cannot start an overlapping
     * swap.
     */
    boolean isAnimating;
    ComposeFragment composeFragment;
    /**
     * Pixel offsets applied to the preview's translation in onViewCreated.
     */
    private int[] translationOffsets = new int[2];
    private FrameLayout controlsLayout;

    /**
     * Used by the framework on re-creation; cameraView is then null.
     */
    public CameraFragment() {
    }

    private CameraFragment(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static CameraFragment newInstance(CameraView cameraView) {

        return new CameraFragment(cameraView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes this fragment is nested in a ComposeFragment (the cast throws otherwise); back()
        // needs this reference.
        composeFragment = (ComposeFragment) getParentFragment();

        return inflater.inflate(R.layout.camera_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills rootView through the generated binding.
        ButterKnife.bind(this, getView());


        // Full-screen flags are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21)
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        // Any failure while building the screen falls through to back(), which hands the preview
        // back to the parent.
        try {

            // Index 0 keeps the preview behind the controls bar and the timer that are added
            // later.
            rootView.addView(cameraView, 0, LayoutParamsFactory.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, (float) ViewGroup.LayoutParams.MATCH_PARENT));

            // onLayout ignores the children's gravities and centres each child on a computed point
            // using its measured size.
            controlsLayout = new FrameLayout(SmsApp.getAppContext()) {
                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

                    int x = getMeasuredWidth() / 2;
                    int y = getMeasuredHeight() / 2;

                    shutterButton.layout(x - shutterButton.getMeasuredWidth() / 2, y - shutterButton.getMeasuredHeight() / 2, x + shutterButton.getMeasuredWidth() / 2, y + shutterButton.getMeasuredHeight() / 2);

                    int switchCameraX;
                    int switchCameraY;
                    int flashX;
                    int flashY;

                    // A 100dp wide bar places the side controls above and below the shutter
                    if (getMeasuredWidth() == AppUtils.dp(100.0f)) {
                        // Vertical example with height 400: y = 200, so the switch button is
                        // centred at 317 below the shutter and the flash icons at 83 above it.
                        switchCameraX = getMeasuredWidth() / 2;
                        switchCameraY = y + y / 2 + AppUtils.dp(17.0f);
                        flashY = y / 2 - AppUtils.dp(17.0f);
                        flashX = switchCameraX;
                    } else {
                        switchCameraX = x + x / 2 + AppUtils.dp(17.0f);
                        flashX = x / 2 - AppUtils.dp(17.0f);
                        flashY = getMeasuredHeight() / 2;
                        switchCameraY = flashY;
                    }

                    switchCameraButton.layout(switchCameraX - switchCameraButton.getMeasuredWidth() / 2, switchCameraY - switchCameraButton.getMeasuredHeight() / 2, switchCameraX + switchCameraButton.getMeasuredWidth() / 2, switchCameraY + switchCameraButton.getMeasuredHeight() / 2);

                    // Both flash icons share one centre; only their translationY separates them
                    // during the swap animation.
                    for (int i = 0; i < 2; i++) {
                        flashModeViews[i].layout(flashX - flashModeViews[i].getMeasuredWidth() / 2, flashY - flashModeViews[i].getMeasuredHeight() / 2, flashX + flashModeViews[i].getMeasuredWidth() / 2, flashY + flashModeViews[i].getMeasuredHeight() / 2);
                    }
                }
            };

            switchCameraButton = new ImageView(SmsApp.getAppContext());
            switchCameraButton.setScaleType(ImageView.ScaleType.CENTER);
            controlsLayout.addView(switchCameraButton, LayoutParamsFactory.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignored during a capture or while the view reports it is not initialized;
                    // initialized is cleared below, so repeated taps are rejected until it becomes
                    // true again.
                    if (isTakingPhoto || cameraView == null || !cameraView.initialized) {
                        return;
                    }
                    // The open session is closed before the facing flips, so the old camera is
                    // released before initCamera opens the other one.
                    if (cameraView.cameraSession != null) {
                        CameraController.getInstance().close(cameraView.cameraSession, null);
                        cameraView.cameraSession = null;
                    }
                    cameraView.initialized = false;
                    // XOR with true toggles between front and rear.
                    cameraView.frontFace ^= true;
                    cameraView.initCamera();
                    // The front camera hides both flash icons. The rear camera shows the session's
                    // current mode in slot 0 with slot 1 hidden.
                    if (cameraView.frontFace) {
                        for (int i = 0; i < 2; i++) {
                            flashModeViews[i].setVisibility(View.INVISIBLE);
                            flashModeViews[i].setAlpha(0.0f);
                            flashModeViews[i].setTranslationY(0);
                        }
                    } else {
                        setFlashIcon(flashModeViews[0], cameraView.getCameraSession().currentFlashMode);
                        for (int i = 0; i < 2; i++) {
                            flashModeViews[i].setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                            flashModeViews[i].setAlpha(i == 0 ? 1.0f : 0.0f);
                            flashModeViews[i].setTranslationY(0);
                        }
                    }

                    // A flip effect: scaleX shrinks to 0 over 100 ms, the icon is swapped when
                    // that ends, then scaleX grows back to 1.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(switchCameraButton, "scaleX", 0).setDuration(100);
                    objectAnimator.addListener(new CameraAnimatorListener(CameraFragment.this) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            switchCameraButton.setImageResource(cameraView.frontFace ? R.drawable.camera_switch_front : R.drawable.camera_switch_rear);
                            ObjectAnimator.ofFloat(switchCameraButton, "scaleX", 1.0f).setDuration(100).start();
                        }
                    });
                    objectAnimator.start();
                }
            });
            // A full-width bar 80 dp tall pinned to the bottom, so in this layout the horizontal
            // branch of onLayout applies.
            rootView.addView(controlsLayout, LayoutParamsFactory.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 80, Gravity.LEFT | Gravity.BOTTOM));

            timerView = new TextView(SmsApp.getAppContext());
            timerView.setTypeface(SmsApp.typeface);
            timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            timerView.setTextColor(Color.WHITE);
            timerView.setText("00:00");
            // Starts fully transparent; the stop and cancel paths set its alpha back to 0.
            timerView.setAlpha(0.0f);
            timerView.setPadding(AppUtils.dp(10.0f), AppUtils.dp(5.0f), AppUtils.dp(10.0f), AppUtils.dp(5.0f));
            rootView.addView(timerView, LayoutParamsFactory.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));

            shutterButton = new ShutterButton(SmsApp.getAppContext());
            controlsLayout.addView(shutterButton, LayoutParamsFactory.createFrame(84, 84, Gravity.CENTER));
            shutterButton.setDelegate(new ShutterButtonDelegate() {
                @Override
                public void shutterCancel() {
                    // Cancel removes any partial file, restores the side controls, hides the
                    // timer, drops the pending callback and stops recording.
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                    for (int i = 0; i < 2; i++) {
                        flashModeViews[i].setAlpha(1.0f);
                    }
                    switchCameraButton.setAlpha(1.0f);
                    timerView.setAlpha(0.0f);
                    AppUtils.cancelRunOnUIThread(pendingCallback);
                    pendingCallback = null;
                    CameraController.getInstance().stopRecording(cameraView.getCameraSession());
                }

                @Override
                public void shutterReleased() {

                    // Releases are ignored while a photo is still being taken.
                    if (isTakingPhoto) {
                        return;
                    }
                    // When the button is recording, a release stops recording and returns the
                    // button to DEFAULT instead of taking a photo.
                    if (shutterButton.getState() == ShutterButtonState.RECORDING) {
                        for (int i = 0; i < 2; i++) {
                            flashModeViews[i].setAlpha(1.0f);
                        }
                        switchCameraButton.setAlpha(1.0f);
                        timerView.setAlpha(0.0f);
                        AppUtils.cancelRunOnUIThread(pendingCallback);
                        pendingCallback = null;
                        CameraController.getInstance().stopRecording(cameraView.getCameraSession());
                        shutterButton.setState(ShutterButtonState.DEFAULT, true);
                        return;
                    }
                    // The path is rootPath/Image/Sent/<currentTimeMillis>.jpg, so each millisecond
                    // gives a distinct name.
                    photoFile = new File(SmsApp.rootPath + File.separator + "Image" + File.separator + "Sent" + File.separator + System.currentTimeMillis() + ".jpg");
                    // The returned flag records whether a capture is under way; the callback below
                    // clears it.
                    isTakingPhoto = CameraController.getInstance().takePicture(photoFile, cameraView.getCameraSession(), new Runnable() {
                        @Override
                        public void run() {
                            isTakingPhoto = false;
                            // Nothing is posted if no target file is set.
                            if (photoFile == null) {
                                return;
                            }

                            new StringBuilder("TakePic path=").append(photoFile.getPath());

                            // The preview is detached before the path is posted, and photoFile is
                            // then cleared for the next capture.
                            rootView.removeView(cameraView);
                            SmsApp.getEventBus().post(new Setting(photoFile.getPath()));

                            photoFile = null;
                        }
                    });

                }
            });

            // The icons stay invisible until setFlashIcon or the initial setup below reveals one.
            for (int i = 0; i < 2; i++) {
                flashModeViews[i] = new ImageView(SmsApp.getAppContext());
                flashModeViews[i].setScaleType(ImageView.ScaleType.CENTER);
                flashModeViews[i].setVisibility(View.INVISIBLE);
                controlsLayout.addView(flashModeViews[i], LayoutParamsFactory.createFrame(48,48, Gravity.LEFT | Gravity.TOP));
                flashModeViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored during a swap animation or before the camera is
                        // initialized.
                        if (isAnimating || cameraView == null || !cameraView.initialized) {
                            return;
                        }
                        String current = cameraView.getCameraSession().currentFlashMode;
                        String newMode = cameraView.getCameraSession().getNextFlashMode();
                        // If the session has no other mode to offer, the tap changes nothing.
                        if (current.equals(newMode)) {
                            return;
                        }
                        cameraView.getCameraSession().setCurrentFlashMode(newMode);
                        isAnimating = true;
                        // The icon that was not tapped becomes the new front icon: the tapped one
                        // slides down 48 dp while fading out, and the other slides from -48 dp to
                        // 0 while fading in. The tapped one is hidden at the end, so the next tap
                        // lands on the other view.
                        final ImageView frontImage = flashModeViews[0] == v ? flashModeViews[1] : flashModeViews[0];
                        frontImage.setVisibility(View.VISIBLE);
                        setFlashIcon(frontImage, newMode);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(v, "translationY", 0, AppUtils.dp(48.0f)),
                                ObjectAnimator.ofFloat(frontImage, "translationY", -AppUtils.dp(48.0f), 0),
                                ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f),
                                ObjectAnimator.ofFloat(frontImage, "alpha", 0.0f, 1.0f)
                        );
                        animatorSet.setDuration(200);
                        animatorSet.addListener(new CameraAnimatorListener(CameraFragment.this){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isAnimating = false;
                                v.setVisibility(View.INVISIBLE);
                            }
                        });
                        animatorSet.start();
                    }
                });
            }

            switchCameraButton.setImageResource(cameraView.frontFace ? R.drawable.camera_switch_front : R.drawable.camera_switch_rear);
            // The switch button is shown only when a front camera exists.
            switchCameraButton.setVisibility(CameraView.hasFrontFaceCamera() ? View.VISIBLE : View.INVISIBLE);
            cameraView.setTranslationX(translationOffsets[0]);
            cameraView.setTranslationY(translationOffsets[1]);

            // Same rule as the switch handler, but decided by whether the flash mode can change:
            // with only one mode both icons are hidden, otherwise slot 0 shows the current mode.
            if (cameraView.getCameraSession().currentFlashMode.equals(cameraView.getCameraSession().getNextFlashMode())) {
                for (int i = 0; i < 2; i++) {
                    flashModeViews[i].setVisibility(View.INVISIBLE);
                    flashModeViews[i].setAlpha(0.0f);
                    flashModeViews[i].setTranslationY(0);
                }
            } else {
                setFlashIcon(flashModeViews[0], cameraView.getCameraSession().currentFlashMode);
                for (int i = 0; i < 2; i++) {
                    flashModeViews[i].setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                    flashModeViews[i].setAlpha(i == 0 ? 1.0f : 0.0f);
                    flashModeViews[i].setTranslationY(0);
                }
            }
        } catch (Exception e) {
            back();
        }
    }

    /**
     * Order matters: the preview must leave rootView before it is added to the parent's container,
     * because a View can have only one parent. It returns at index 0 with an 80 by 80 frame, and
     * the parent is then notified. Failures are only logged.
     */
    public void back() {
        try {
            getParentFragment().getChildFragmentManager().popBackStack();
            if (rootView.getChildCount() > 0) rootView.removeView(cameraView);

            composeFragment.cameraContainer.
                    addView(cameraView, 0, LayoutParamsFactory.createFrame(80, 80.0f));



            composeFragment.onCameraClosed();
        } catch (Exception e) {
            AppUtils.logError(CameraFragment.class, "back");
        }
    }

    /**
     * Maps the off, on and auto modes of Camera.Parameters to icons. Any other mode leaves the
     * image unchanged but still makes the view visible.
     */
    static void setFlashIcon(ImageView iv, String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_OFF:
                iv.setImageResource(R.drawable.ic_flash_off_white);
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                iv.setImageResource(R.drawable.ic_flash_on_white);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                iv.setImageResource(R.drawable.ic_flash_auto_white);
                break;
        }
        iv.setVisibility(View.VISIBLE);
    }


}
