/*
 * Builds the lock screen in code, with either a pattern grid or a four-digit PIN pad, and sends
 * every finished entry to onEntered. In check mode an entry is compared with storedCode(). In
 * create mode the first entry is kept in firstEntry until a second, equal entry is saved. finish()
 * records the result in AppLockFragment's static fields and pops this fragment off the back stack,
 * so the caller reads the result afterwards rather than through a callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.IndicatorDots;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

import java.util.List;

/**
 * App-lock passcode screen, in the PIN or pattern form that APP_LOCK_TYPE names: it either
 * creates a passcode (typed twice, then stored as APP_LOCK) or checks the stored one, and leaves
 * the outcome in AppLockFragment.lastResult and lastRequestCode (10 created, 11 checked).
 */
public class PasscodeFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate; it stays false, the check form, when no arguments were
     * given.
     */
    boolean createMode;
    String title;
    /**
     * First of the two create-mode entries. It is null until one is made, and set back to null
     * after a mismatch, which restarts creation.
     */
    String firstEntry;
    TextView titleView;
    /**
     * The view shaken on a wrong entry: the pattern grid, or for a PIN the indicator dots rather
     * than the keypad.
     */
    View inputView;

    /**
     * Passes the mode and title through the arguments bundle, so they are read again when the
     * system recreates the fragment.
     */
    public static PasscodeFragment newInstance(boolean createMode, String title) {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("createMode", createMode);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            createMode = getArguments().getBoolean("createMode", false);
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(AppUtils.getThemeColors(context)[0]);
        // Clickable so that taps on empty space are consumed here instead of reaching the screen
        // underneath.
        root.setClickable(true);
        root.setPadding(0, AppUtils.dp(48), 0, AppUtils.dp(24));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(SmsApp.mediumTypeface);
        titleView.setText(title);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The saved lock type picks the input. Any value other than the pattern type, including
        // nothing saved, gives the PIN pad.
        String type = AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE);
        if (LockType.PATTERN_TYPE.equalsIgnoreCase(type)) {
            final PatternLockView patternView = new PatternLockView(context);
            patternView.setDotCount(3);
            patternView.setDotNormalSize((int) DimensionUtils.getDimension(context, R.dimen.pattern_lock_dot_size));
            patternView.setDotSelectedSize((int) DimensionUtils.getDimension(context, R.dimen.pattern_lock_dot_selected_size));
            patternView.setPathWidth((int) DimensionUtils.getDimension(context, R.dimen.pattern_lock_path_width));
            patternView.setAspectRatioEnabled(true);
            patternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
            patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
            patternView.setCorrectStateColor(Color.WHITE);
            patternView.setInStealthMode(false);
            patternView.setTactileFeedbackEnabled(true);
            patternView.setInputEnabled(true);
            // Each finished pattern becomes the string of its dot ids, which is the form a pattern
            // lock's passcode is stored and compared in.
            patternView.a(new PatternListener() {
                @Override
                public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                    onEntered(PatternUtils.toPatternString(patternView, pattern));
                }
            });
            inputView = patternView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dp(280), AppUtils.dp(280));
            params.topMargin = AppUtils.dp(32);
            root.addView(patternView, params);
        } else {
            IndicatorDots dots = new IndicatorDots(context);
            dots.setIndicatorType(2);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp(24));
            dotParams.topMargin = AppUtils.dp(24);
            root.addView(dots, dotParams);
            PinLockView pinLockView = new PinLockView(context);
            // Linked so that the dots fill as digits are typed; the listener fires once all 4
            // digits are in.
            pinLockView.indicatorDots = dots;
            pinLockView.setPinLength(4);
            pinLockView.setPinLockListener(new PinListener() {
                @Override
                public void onPinEntered(String pin) {
                    onEntered(pin);
                }
            });
            inputView = dots;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = AppUtils.dp(32);
            root.addView(pinLockView, params);
        }
        return root;
    }

    /**
     * The stored passcode; as on the lock screen, an older APP_LOCK_PIN value takes precedence.
     */
    static String storedCode() {
        // A value left under APP_LOCK_PIN is copied into APP_LOCK on every call, so while it is
        // non-empty it replaces whatever APP_LOCK holds. With neither key set, the result is the
        // empty string.
        AppPrefs prefs = AppPrefs.getInstance();
        if (!TextUtils.isEmpty(prefs.getString("APP_LOCK_PIN", "")))
            prefs.put("APP_LOCK", (Object) prefs.getString("APP_LOCK_PIN", ""));
        return prefs.getString("APP_LOCK", "");
    }

    void onEntered(String code) {
        // An empty entry is ignored and leaves the create state as it is.
        if (TextUtils.isEmpty(code))
            return;
        if (!createMode) {
            // Compared without case against the stored code. With nothing stored, no non-empty
            // entry matches, so every try fails and the screen stays open for another.
            if (code.equalsIgnoreCase(storedCode()))
                finish("RESULT_OK", 11);
            else
                showWrong();
            return;
        }
        // Create mode takes two entries. For example, 1234 is kept here and the title asks again.
        // Then 1243 is a mismatch and starts over, while 1234 is saved.
        if (firstEntry == null) {
            firstEntry = code;
            titleView.setText(R.string.reenter_password);
            return;
        }
        // Unlike the check above, this comparison is case-sensitive.
        if (firstEntry.equals(code)) {
            // APP_LOCK_PIN is emptied first because storedCode() would otherwise copy it back over
            // the new APP_LOCK.
            AppPrefs.getInstance().put("APP_LOCK_PIN", "");
            AppPrefs.getInstance().put("APP_LOCK", code);
            finish("RESULT_OK", 10);
        } else {
            // Resetting firstEntry and the title makes the next entry the first of a new pair.
            firstEntry = null;
            titleView.setText(title);
            AppUtils.showToast(getString(R.string.password_dont_match));
            showWrong();
        }
    }

    void showWrong() {
        // Without an attached activity there is no context for the animation or the vibrator, so
        // nothing happens.
        if (getActivity() == null)
            return;
        inputView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_wrong_password));
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(200);
    }

    /**
     * Leaves the outcome for AppLockFragment, which applies it when its view is rebuilt.
     */
    void finish(String result, int requestCode) {
        // Static fields, so the result outlives this fragment and is read by AppLockFragment after
        // the pop. 10 means created, 11 means checked and -1 means cancelled.
        AppLockFragment.lastResult = result;
        AppLockFragment.lastRequestCode = requestCode;
        AppUtils.hideKeyboard(getActivity());
        // With no fragment manager the result is still recorded, but the screen is not removed.
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }

    public void onBackPressed() {
        // Leaving by back counts as a cancel with request code -1.
        finish("RESULT_CANCELED", -1);
    }
}
