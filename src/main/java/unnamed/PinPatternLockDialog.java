/*
 * Shows a full-screen, non-cancelable lock over MainActivity that unlocks with a PIN, a pattern
 * or, optionally, a fingerprint. onCreateView reads the stored lock code, shows the user's avatar,
 * configures both inputs and hides one of them according to APP_LOCK_TYPE. Each success path runs
 * the same steps: it clears SmsApp.isTabletLayout, shows the toolbar, re-handles the activity's
 * intent, refreshes and then clears TopicSubscriber subscriptions, and dismisses. Back finishes
 * the activity instead. The fingerprint dialog lives on the activity's FragmentManager and is
 * dismissed in onStop.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.IndicatorDots;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

import java.util.List;

public class PinPatternLockDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog, which a DialogFragment runs before onCreateView. The view setup
     * below depends on that order.
     */
    MainActivity activity;
    /**
     * Compared case-insensitively with both the entered PIN and the pattern string, so both unlock
     * methods share one stored code.
     */
    String lockCode;
    PatternLockView patternView;

    FingerprintDialogFragment fingerprintDialog;

    public static PinPatternLockDialog newInstance() {
        return new PinPatternLockDialog();
    }

    @Override
    public void onStop() {
        try {
            // Dismisses a fingerprint dialog that is still showing when this dialog stops, since
            // it is not a child of this fragment.
            if (fingerprintDialog != null && fingerprintDialog.getDialog() != null && fingerprintDialog.getDialog().isShowing()) {
                fingerprintDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        final RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with an empty RelativeLayout as content. The DialogFragment later sets the view
        // from onCreateView as the dialog's content.
        final Dialog dialog = new Dialog(activity, R.style.TransparentDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        // With cancel turned off, neither back nor an outside touch can dismiss the lock. Back is
        // handled only by the key listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back sets the flag, finishes the whole activity and consumes the event.
                        // Every other key returns false.
                        SmsApp.isTabletLayout = true;
                        activity.finish();
                        return true;
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Setting windowAnimations to zero removes the window's enter and exit animations.
            window.getAttributes().windowAnimations = 0;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);

        AppPrefs prefs = AppPrefs.getInstance();

        // A non-empty APP_LOCK_PIN is copied into APP_LOCK each time the view is created, so it
        // overrides any other stored code.
        if (!TextUtils.isEmpty(prefs.getString("APP_LOCK_PIN", ""))) {
            prefs.put("APP_LOCK", (Object) prefs.getString("APP_LOCK_PIN", ""));
        }
        lockCode = prefs.getString("APP_LOCK", "365sdfsdfsdfsdf549");

        final SimpleDraweeView avatarView = (SimpleDraweeView) view.findViewById(R.id.myAvatarView);
        final View placeholderView = view.findViewById(R.id.myPlaceHolderView);
        // The avatar loads only when myContact has a non-empty contact value. On load failure the
        // placeholder is shown again.
        if (SmsApp.myContact != null && !TextUtils.isEmpty(SmsApp.myContact.contact)) {
            avatarView.setVisibility(View.VISIBLE); placeholderView.setVisibility(View.INVISIBLE);
            ImageRequestBuilder builder = new ImageRequestBuilder().setUri(SmsApp.myContact.contact);
            ImageBuilder imgBuilder = new ImageBuilder();
            imgBuilder.placeholderDrawable = AppUtils.getDrawable(R.drawable.home_profile);
            builder.setHierarchyBuilder(imgBuilder.asCircle()).setControllerListener(new AnimationCallbacks() {
                @Override
                public void onFailure() {
                    avatarView.setVisibility(View.INVISIBLE); placeholderView.setVisibility(View.VISIBLE);
                }
            }).into(avatarView);
        } else {
            avatarView.setVisibility(View.INVISIBLE); placeholderView.setVisibility(View.VISIBLE);
        }

        PinLockView pinLockView = (PinLockView) view.findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = (IndicatorDots) view.findViewById(R.id.indicator_dots);
        mIndicatorDots.setIndicatorType(2);
        pinLockView.indicatorDots = mIndicatorDots;
        pinLockView.setPinLockListener(new PinListener() {
            @Override
            public void onPinEntered(String pin) {
                // Called with the entered PIN. pinLockView is set to 4 digits below.
                if (lockCode.equalsIgnoreCase(pin)) {
                    try {
                        SmsApp.isTabletLayout = false;
                        activity.setToolbarHidden(false);

                        activity.handleIntent(activity.getIntent());

                        TopicSubscriber.refreshSubscriptions();
                        TopicSubscriber.clearSubscriptions();

                        dismiss();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else {
                    // On a wrong PIN the dots shake and the device vibrates for 200 ms if a
                    // vibrator is available.
                    mIndicatorDots.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_wrong_password));
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                }
            }
        });
        pinLockView.setPinLength(4);


        patternView = (PatternLockView) view.findViewById(R.id.lockPatternView);
        // The pattern grid is 3 by 3.
        patternView.setDotCount(3);
        patternView.setDotNormalSize((int) DimensionUtils.getDimension(activity, R.dimen.pattern_lock_dot_size));
        patternView.setDotSelectedSize((int) DimensionUtils.getDimension(activity, R.dimen.pattern_lock_dot_selected_size));
        patternView.setPathWidth((int) DimensionUtils.getDimension(activity, R.dimen.pattern_lock_path_width));
        patternView.setAspectRatioEnabled(true);
        patternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternView.setDotAnimationDuration(150);
        patternView.setPathEndAnimationDuration(100);
        patternView.setCorrectStateColor(Color.WHITE);
        patternView.setInStealthMode(false);
        patternView.setTactileFeedbackEnabled(true);
        patternView.setInputEnabled(true);
        patternView.a(new PatternListener() {
            @Override
            public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                // The drawn dots are turned into a string by PatternUtils.toPatternString and
                // checked against the same lockCode used for the PIN.
                if (lockCode.equalsIgnoreCase(PatternUtils.toPatternString(patternView, pattern))) {
                    try {
                        SmsApp.isTabletLayout = false;
                        activity.setToolbarHidden(false);

                        activity.handleIntent(activity.getIntent());

                        TopicSubscriber.refreshSubscriptions();
                        TopicSubscriber.clearSubscriptions();

                        dismiss();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else {
                    patternView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_wrong_password));
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                }
            }
        });

        // Defaults to PIN. A type matching neither constant leaves both inputs visible.
        String type = prefs.getString("APP_LOCK_TYPE", LockType.PIN_TYPE);
        if (LockType.PIN_TYPE.equalsIgnoreCase(type)) {
            patternView.setVisibility(View.GONE);
        } else if (LockType.PATTERN_TYPE.equalsIgnoreCase(type)) {
            mIndicatorDots.setVisibility(View.GONE);
            pinLockView.setVisibility(View.GONE);
        }

        boolean fingerPrint = prefs.getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        // Fingerprint is offered only if the preference is on, the API level is at least 23,
        // permission is held, the hardware exists, a fingerprint is enrolled and the keyguard is
        // secure. If any check fails, only the PIN or pattern is used.
        if (fingerPrint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager pm = PermissionManager.getInstance();
            if (pm.hasFingerprintPermission(activity)) {
                FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                        fingerprintDialog = FingerprintDialogFragment.newInstance();
                        fingerprintDialog.listener = new FingerprintCallback() {
                            @Override
                            public void onAuthenticated() {
                                try {
                                    // Closing the fingerprint dialog is in its own try block, so a
                                    // failure there still lets the unlock steps below run.
                                    if (fingerprintDialog != null && fingerprintDialog.getDialog() != null && fingerprintDialog.getDialog().isShowing()) {
                                        fingerprintDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                try {
                                    SmsApp.isTabletLayout = false;
                                    activity.setToolbarHidden(false);
                                    activity.handleIntent(activity.getIntent());

                                    TopicSubscriber.refreshSubscriptions();
                                    TopicSubscriber.clearSubscriptions();

                                    dismiss();
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        };
                        // Shown on the activity's FragmentManager rather than as a child of this
                        // fragment, so onStop has to dismiss it.
                        fingerprintDialog.show(activity.getFragmentManager(), FingerprintDialogFragment.class.getSimpleName());
                    }
                }
            }
        }

        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the main handler so the keyboard is hidden after the view
                // is on screen.
                AppUtils.hideKeyboard(getView());
            }
        }, 100);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears and closes the menu so no options are reachable while the lock is shown.
        menu.clear();
        menu.close();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }
}
