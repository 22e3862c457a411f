/*
 * Drives the app-lock flow from start to finish on one MainActivity. Preferences are cleared, a
 * token and a current contact are set, and then the test opens settings, turns the lock on, enters
 * a PIN twice, and checks that reopening the lock screen asks for that PIN. The helpers find
 * fragments by class in the activity's fragment manager and tap pad keys by their label. Each step
 * therefore relies on the step before it having left the expected fragment on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Views.find;
import static unnamed.Views.idle;
import static unnamed.Views.text;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app lock's PIN: a new PIN is typed twice and stored, and the stored PIN unlocks the settings. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPinTest {

    private MainActivity activity;

    @Test
    public void pinIsCreatedTwiceThenChecked() {
        // Stored preferences are wiped first, so no lock or choice left by another test changes
        // which screens appear.
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", "token");
        ChatInfo me = new ChatInfo();
        me.id = 7;
        me.nickname = "Me";
        me.displayName = "Me";
        // The contact and the token are in place before the activity is built, so it starts with
        // them already set.
        SmsApp.myContact = me;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.openSettings();
        idle();

        openAppLock();
        SwitchCompat lockSwitch = shown(AppLockFragment.class).getView().findViewById(R.id.switch_app_lock_enable);
        lockSwitch.performClick();
        idle();
        // A new lock is made on the screen that offers PIN or pattern; the PIN is typed twice.
        AppLockFragment2 create = shown(AppLockFragment2.class);
        TextView hint = create.getView().findViewById(R.id.hint_text);
        EditText pin = create.getView().findViewById(R.id.password_text);
        pin.setText("1234");
        // Setting the whole PIN as text moves the screen to its confirm step at once, with no key
        // press or idle.
        assertEquals(activity.getString(R.string.reenter_password), hint.getText().toString());
        // A second entry that differs is refused.
        pin.setText("5678");
        assertEquals(activity.getString(R.string.password_dont_match), ShadowToast.getTextOfLatestToast());
        // A mismatch stores nothing, so the lock key still reads as the empty default.
        assertEquals("", AppPrefs.getString("APP_LOCK", ""));

        // The first entry survives the mismatch: typing the original PIN once more completes
        // creation, storing the code, its type and the enabled flag.
        pin.setText("1234");
        idle();
        assertEquals("1234", AppPrefs.getString("APP_LOCK", ""));
        assertEquals(LockType.PIN_TYPE, AppPrefs.getString("APP_LOCK_TYPE", ""));
        assertTrue(AppPrefs.getBoolean("APP_LOCK_ENABLED", false));

        // With the lock on, the settings screen first asks for the PIN.
        activity.getSupportFragmentManager().popBackStackImmediate();
        openAppLock();
        PasscodeFragment check = shown(PasscodeFragment.class);
        type(check, "0000");
        idle();
        // A wrong PIN leaves the passcode screen attached. The right one removes it and reveals
        // the lock settings, whose switch shows the stored enabled state.
        assertTrue(check.isAdded());
        type(check, "1234");
        idle();
        assertTrue(!check.isAdded());
        SwitchCompat enabled = shown(AppLockFragment.class).getView().findViewById(R.id.switch_app_lock_enable);
        assertTrue(enabled.isChecked());
    }

    /** The lock stays on in the preferences, which outlive the test: later screens would open locked. */
    @org.junit.After
    public void tearDown() {
        AppPrefs.getInstance();
        AppPrefs.clearAll();
    }

    private void openAppLock() {
        shown(ProfileSettingsFragment.class).getView().findViewById(R.id.pendingTransaction).performClick();
        idle();
    }

    /**
     * Returns the first fragment of the given class in the manager's list. If none is attached, it
     * fails with the class name, so a wrong screen shows as a clear failure instead of a null
     * view.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Taps the keys of the passcode screen's pad. */
    private static void type(PasscodeFragment screen, String keys) {
        // Each character is typed by tapping the pad view whose text equals it.
        PinLockView pad = find(screen.getView(), PinLockView.class);
        for (char key : keys.toCharArray()) {
            text(pad, String.valueOf(key)).performClick();
        }
    }
}
