/*
 * Shows and edits the app-lock settings kept in AppPrefs: whether the lock is on, whether
 * fingerprint unlock is allowed, and the spinner position saved as APP_LOCK_STATUS. Turning the
 * switch on, opening the screen with the lock already on, or tapping the change-password row sets
 * pendingAction and replaces this fragment with another screen. That screen's outcome is read from
 * the public static lastResult and lastRequestCode when onCreateView runs again for the same
 * instance. onResume then re-syncs the controls with the stored preferences and sets
 * switchListening, and onDetach clears the pending action and the static result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;

/**
 * Settings screen that turns the app lock on or off and edits it: a new lock (PIN or pattern) is
 * made in AppLockFragment2, a change or check goes to a PasscodeFragment, and their outcome is read
 * when this view is rebuilt.
 */
public class AppLockFragment extends BaseFragment {

    SwitchCompat lockSwitch;
    SwitchCompat fingerprintSwitch;
    TextView lockTitleText, lockTypeText;
    AppCompatSpinner lockTypeSpinner;
    /**
     * Mirrors the APP_LOCK_ENABLED preference; the row click handlers act only when it is true.
     */
    boolean lockEnabled;
    private boolean fingerprintEnabled;
    /**
     * Last selected spinner position, also written to APP_LOCK_STATUS.
     */
    int lockStatus;
    View lockTypeRow;
    View changePasswordRow;
    View fingerprintRow;
    View fingerprintDivider, lockTypeDivider;
    MainActivity activity;
    /**
     * Guards the lock switch so that only a check made after onResume opens the creation screen;
     * it is cleared again before that screen is pushed.
     */
    boolean switchListening = false;
    /**
     * 0 means no flow is running, 1 means a create or change screen was opened, and 2 means the
     * screen was opened while the lock was on and a verification screen was pushed; onCreateView
     * branches on it when the view is rebuilt.
     */
    int pendingAction = 0;
    /**
     * Set from outside this class; compared case-insensitively against "RESULT_OK" and
     * "RESULT_CANCELED", and reset to empty in onDetach.
     */
    public static String lastResult = "";
    /**
     * Compared against 10 after a create or change flow and against 11 after verification; -1
     * means no result.
     */
    public static int lastRequestCode = -1;

    public AppLockFragment() {
    }

    public static AppLockFragment newInstance() {
        return new AppLockFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_lock, container, false);

        lockTypeSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spinner_app_lock);
        lockTitleText = (TextView) rootView.findViewById(R.id.tv_app_lock_title);
        lockTypeText = (TextView) rootView.findViewById(R.id.tv_display_name);
        lockSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_app_lock_enable);
        fingerprintSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_app_lock_fingerprint);
        fingerprintDivider = rootView.findViewById(R.id.divider_app_lock_fingerprint);
        lockTypeDivider = rootView.findViewById(R.id.divider_app_lock_type);

        lockEnabled = AppPrefs.getInstance().getBoolean("APP_LOCK_ENABLED", false);
        fingerprintEnabled = AppPrefs.getInstance().getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        // The switches are checked before their listeners are attached, so these calls don't write
        // preferences or start a flow.
        lockSwitch.setChecked(lockEnabled);
        fingerprintSwitch.setChecked(fingerprintEnabled);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.app_lock, R.layout.custom_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        lockTypeSpinner.setAdapter(adapter);

        // Opening the screen while the lock is on first asks for the current code; pendingAction 2
        // keeps this from repeating when the view is rebuilt after that screen returns.
        if (lockEnabled && pendingAction == 0) {
            switchListening = false;
            pendingAction = 2;
            // If the stored type equals PIN_TYPE the PIN prompt is shown, otherwise the password
            // prompt.
            int verifyTitle = LockType.PIN_TYPE.equalsIgnoreCase(AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE))
                    ? R.string.enter_pin_number_to_disable : R.string.enter_password_to_disable;
            String disableRequestText = getString(verifyTitle);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PasscodeFragment.newInstance(false,
                            disableRequestText), PasscodeFragment.class.getSimpleName())
                    .addToBackStack(PasscodeFragment.class.getSimpleName())
                    .commit();
        }

        // Checking the switch after onResume pushes the creation screen, while any uncheck turns
        // the lock off immediately, whatever switchListening holds.
        lockSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && switchListening) {
                    switchListening = false;
                    pendingAction = 1;
                    lockTypeRow.setVisibility(View.VISIBLE);
                    lockTypeDivider.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
                            .replace(R.id.fragment_container, AppLockFragment2.newInstance(true,
                                    getString(R.string.create_new_app_password)), PasscodeFragment.class.getSimpleName())
                            .addToBackStack(PasscodeFragment.class.getSimpleName())
                            .commit();
                } else if (!isChecked) {
                    lockTypeRow.setVisibility(View.GONE);
                    lockTypeDivider.setVisibility(View.GONE);
                    lockTitleText.setTextColor(Color.parseColor("#bbbbbb"));
                    changePasswordRow.setEnabled(false);
                    fingerprintRow.setVisibility(View.GONE);
                    fingerprintDivider.setVisibility(View.GONE);
                    lockTypeText.setTextColor(Color.parseColor("#bbbbbb"));
                    lockTypeSpinner.setEnabled(false);
                    AppPrefs.getInstance().put("APP_LOCK_ENABLED", false);
                    AppPrefs.getInstance().remove("APP_LOCK_TYPE");
                    AppPrefs.getInstance().remove("APP_LOCK");
                    activity.updateLockIcon();
                }
            }
        });

        fingerprintSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.getInstance().put("UNLOCK_WITH_FINGERPRINT", isChecked);
            }
        });

        lockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection, including those made by setSelection in this class, rewrites
                // APP_LOCK_STATUS.
                AppPrefs.getInstance().put("APP_LOCK_STATUS", position);
                lockStatus = position;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rootView.findViewById(R.id.iv_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        navigateBack();
                    }
                });

        // lockTypeRow, fingerprintRow and changePasswordRow are looked up only here, after the
        // listeners that use them are attached; the result handling below uses them, so it must
        // stay after these lookups.
        lockTypeRow = rootView.findViewById(R.id.rl_app_lock_type);
        lockTypeRow.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        lockTypeDivider.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        lockTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (lockEnabled) {
                    lockTypeSpinner.performClick();
                }
            }
        });

        rootView.findViewById(R.id.rl_app_lock_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Forwards a tap anywhere on the row to the switch, which runs the switch's
                // listener.
                lockSwitch.performClick();
            }
        });

        fingerprintRow = rootView.findViewById(R.id.rl_app_lock_fingerprint);
        fingerprintRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                fingerprintSwitch.performClick();
            }
        });

        changePasswordRow = rootView.findViewById(R.id.rl_app_lock_change_password);
        changePasswordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (lockEnabled) {
                    // Marks a create or change flow, so the result branch for pendingAction 1 runs
                    // when the view is rebuilt.
                    pendingAction = 1;
                    // A missing APP_LOCK_TYPE counts as the PIN type, so the PIN wording is the
                    // default.
                    int action = LockType.PIN_TYPE.equalsIgnoreCase(
                            AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE))
                            ? R.string.change_pin_number : R.string.change_password;
                    String changeRequestText = getString(action);
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
                            .replace(R.id.fragment_container, PasscodeFragment.newInstance(true,
                                    changeRequestText), PasscodeFragment.class.getSimpleName())
                            .addToBackStack(PasscodeFragment.class.getSimpleName())
                            .commit();
                }
            }
        });

        // Example: after the creation screen leaves lastResult "RESULT_OK" and lastRequestCode 10,
        // the lock is stored as enabled and the spinner and status go back to position 0. With
        // "RESULT_CANCELED" while the preference is still off, the controls are muted and the
        // switch is unchecked.
        if (pendingAction == 1) {
            if (lastResult.equalsIgnoreCase("RESULT_OK")) {
                if (lastRequestCode == 10) {
                    AppPrefs.getInstance().put("APP_LOCK_ENABLED", true);
                    activity.updateLockIcon();
                    lockEnabled = true;
                    lockTitleText.setTextColor(AppUtils.getColor(R.color.gapDarkGray));
                    changePasswordRow.setEnabled(true);
                    lockTypeText.setTextColor(AppUtils.getColor(R.color.gapDarkGray));
                    lockTypeSpinner.setEnabled(true);
                    lockTypeSpinner.setSelection(0);
                    AppPrefs.getInstance().put("APP_LOCK_STATUS", 0);
                }
            } else if (lastResult.equalsIgnoreCase("RESULT_CANCELED") &&
                    !AppPrefs.getInstance().getBoolean("APP_LOCK_ENABLED", false)) {
                lockTitleText.setTextColor(Color.parseColor("#bbbbbb"));
                changePasswordRow.setEnabled(false);
                lockTypeText.setTextColor(Color.parseColor("#bbbbbb"));
                lockTypeSpinner.setEnabled(false);
                lockSwitch.setChecked(false);
                lockEnabled = false;
            }
        } else if (pendingAction == 2) {
            if (lastResult.equalsIgnoreCase("RESULT_OK")) {
                if (lastRequestCode != 11) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            } else if (lastResult.equalsIgnoreCase("RESULT_CANCELED")) {
                activity.getSupportFragmentManager().popBackStack();
            }
        }

        AppUtils.hideKeyboard(activity);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; the cast fails for any other activity, and activity
        // stays null for a non-Activity context.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the static result along with the pending action, so a later attach doesn't replay
        // an old outcome.
        pendingAction = 0;
        lastResult = "";
        lastRequestCode = -1;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Preferences are re-read because the screens opened from here may have changed them while
        // this fragment was stopped.
        lockEnabled = AppPrefs.getInstance().getBoolean("APP_LOCK_ENABLED", false);
        lockSwitch.setChecked(lockEnabled);
        fingerprintEnabled = AppPrefs.getInstance().getBoolean("UNLOCK_WITH_FINGERPRINT", false);
        fingerprintSwitch.setChecked(fingerprintEnabled);
        if (lockEnabled) {
            lockStatus = AppPrefs.getInstance().getInt("APP_LOCK_STATUS", 0);
            // Restores the saved type position, which the spinner listener writes back to
            // APP_LOCK_STATUS.
            lockTypeSpinner.setSelection(lockStatus);
            lockTitleText.setTextColor(AppUtils.getColor(R.color.gapDarkGray));
            changePasswordRow.setEnabled(true);
        } else {
            lockTitleText.setTextColor(Color.parseColor("#bbbbbb"));
            changePasswordRow.setEnabled(false);
            lockTypeText.setTextColor(Color.parseColor("#bbbbbb"));
        }
        lockTypeRow.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        lockTypeDivider.setVisibility(lockEnabled ? View.VISIBLE : View.GONE);
        lockTypeSpinner.setEnabled(lockEnabled);

        // Set only after the switches are synced above, so those setChecked calls don't count as
        // the user turning the lock on when the flag was still false.
        switchListening = true;
        // The fingerprint row is shown only when the lock is on, on API 23 or later, with the
        // permission granted and fingerprint hardware detected; in every other case it is hidden.
        if (lockEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                PermissionHelper.hasPermissions(getActivity(), PermissionManager.getInstance().fingerprintPermission)) {
            FingerprintManager fm = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fm != null && fm.isHardwareDetected()) {
                fingerprintRow.setVisibility(View.VISIBLE);
                fingerprintDivider.setVisibility(View.VISIBLE);
            } else {
                fingerprintRow.setVisibility(View.GONE);
                fingerprintDivider.setVisibility(View.GONE);
            }
        } else {
            fingerprintRow.setVisibility(View.GONE);
            fingerprintDivider.setVisibility(View.GONE);
        }
    }

    /**
     * When the back stack has entries, a fragment under the PasscodeFragment tag that is a
     * PasscodeFragment handles back itself, and nothing happens if no AppLockFragment is found
     * under its own tag. Otherwise the top entry is popped.
     */
    public final void navigateBack() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (activity.getSupportFragmentManager().findFragmentByTag(PasscodeFragment.class.getSimpleName()) instanceof PasscodeFragment) {
                ((PasscodeFragment) activity.getSupportFragmentManager().findFragmentByTag(PasscodeFragment.class.getSimpleName())).onBackPressed();
                return;
            } else if (!(activity.getSupportFragmentManager().findFragmentByTag(AppLockFragment.class.getSimpleName()) instanceof AppLockFragment)) {
                return;
            }
        }
        activity.getSupportFragmentManager().popBackStack();
    }
}
