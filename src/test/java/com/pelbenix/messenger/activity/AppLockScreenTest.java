/*
 * Robolectric tests that start the home activity against a local server with a signed-in account
 * and check the app lock. setUp writes the session into SecurePreferences and SmsApp.myContact,
 * then turns a PIN lock on in AppPrefs. The first test types a wrong PIN and then the stored one
 * on the lock fragment, found by MainActivity.LOCK_TAG. The second turns a pattern lock on through
 * the settings screens, leaves and returns to the activity, and draws the pattern. draw and type
 * send the touches and key taps, then run the main looper so the lock has reacted before the
 * asserts.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.idle;
import static unnamed.Views.text;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatSpinner;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppLockFragment2;
import unnamed.AppPrefs;
import unnamed.ChatInfo;
import unnamed.LockType;
import unnamed.ProfileSettingsFragment;
import unnamed.SecurePreferences;
import unnamed.ServerSession;

/** With app lock on, the home screen opens behind the lock screen, which only the stored PIN or pattern removes. */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreenTest {

    /**
     * Started fresh for every test and ended in tearDown; its account supplies the token and the
     * MQTT credentials written in setUp.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.shortBackoff();
        LocalServer.Account me = server.createAccount("+989121110005", "Locked");
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", me.token);
        SecurePreferences.putValue("MQTT_USERID", String.valueOf(me.userId));
        SecurePreferences.putValue("MQTT_PASSWORD", me.mqttPassword);
        SecurePreferences.putValue("MQTT_CLIENTID", me.clientId);
        SmsApp.myContact = new ChatInfo();
        SmsApp.myContact.id = me.userId;
        SmsApp.myContact.sessionToken = me.token;
        // The lock is on, of PIN type, and holds the value the first test types; a stamp of 0 is
        // long past, so the lock is due as soon as the home screen shows.
        AppPrefs.getInstance().put("APP_LOCK_ENABLED", true);
        AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PIN_TYPE);
        AppPrefs.getInstance().put("APP_LOCK_PIN", "");
        AppPrefs.getInstance().put("APP_LOCK", "2580");
        AppPrefs.getInstance().put("APP_LOCK_TIMESTAMP", 0L);
    }

    @After
    public void tearDown() throws Exception {
        // Signing off also ends the connection the home screen made, which would hold up the next test's.
        ServerSession.end(server);
    }

    @Test
    public void onlyTheStoredPinOpensTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted main-thread work so the lock fragment has been added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment lock = activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG);
        assertNotNull(lock);
        assertTrue(SmsApp.isTabletLayout);
        assertNotNull(text(lock.getView(), activity.getString(R.string.enter_password)));

        // A wrong PIN of the same length leaves the lock in place and the layout flag unchanged.
        type(lock, "1111");
        assertNotNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        assertTrue(SmsApp.isTabletLayout);

        type(lock, "2580");
        assertNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        assertFalse(SmsApp.isTabletLayout);
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void patternChosenInTheSettingsLocksTheAppOnReturn() {
        // This test starts unlocked, so the home screen comes up without the lock fragment and the
        // settings can be reached.
        AppPrefs.getInstance().put("APP_LOCK_ENABLED", false);
        AppPrefs.getInstance().put("APP_LOCK", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.openSettings();
        idle();
        activity.getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName())
                .getView().findViewById(R.id.pendingTransaction).performClick();
        idle();
        activity.findViewById(R.id.switch_app_lock_enable).performClick();
        idle();
        AppLockFragment2 create = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppLockFragment2) {
                create = (AppLockFragment2) fragment;
            }
        }
        ((AppCompatSpinner) create.getView().findViewById(R.id.spinner_lock_type)).setSelection(1);
        idle();
        assertEquals(View.VISIBLE, create.getView().findViewById(R.id.pattern_layout).getVisibility());
        draw(create.getView().findViewById(R.id.pattern_lock_view), 0, 1, 2, 4, 6);
        // OK stays on the 320x470 screen under the pattern.
        int[] at = new int[2];
        create.getView().findViewById(R.id.ok).getLocationInWindow(at);
        assertTrue(at[1] + create.getView().findViewById(R.id.ok).getHeight() <= activity.getWindow().getDecorView().getHeight());
        create.getView().findViewById(R.id.ok).performClick();
        idle();
        assertEquals(LockType.PATTERN_TYPE, AppPrefs.getInstance().getString("APP_LOCK_TYPE", ""));
        assertTrue(AppPrefs.getInstance().getBoolean("APP_LOCK_ENABLED", false));

        // The app is left: leaving stamps the lock a minute ahead; it is opened again after that minute.
        controller.pause().stop();
        long deadline = AppPrefs.getInstance().getLong("APP_LOCK_TIMESTAMP", 0L);
        // The stamp is in seconds: now plus 60, with a tolerance of 2 s for the time the pause
        // took. For example, left at 1000 s, the stamp reads 1060.
        assertEquals(System.currentTimeMillis() / 1000 + 60, deadline, 2);
        // Moving the stamp back 61 s puts it one second before now (1060 becomes 999 at 1000 s),
        // so the minute counts as passed when the activity resumes.
        AppPrefs.getInstance().put("APP_LOCK_TIMESTAMP", deadline - 61);
        controller.restart().resume();
        idle();
        Fragment lock = activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG);
        assertNotNull(lock);
        assertEquals(View.GONE, lock.getView().findViewById(R.id.pin_lock_view).getVisibility());
        // A pattern that is only the start of the stored one is refused, and the lock stays.
        draw(lock.getView().findViewById(R.id.lockPatternView), 0, 1, 2);
        assertNotNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        draw(lock.getView().findViewById(R.id.lockPatternView), 0, 1, 2, 4, 6);
        assertNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        assertFalse(SmsApp.isTabletLayout);
    }

    /** Draws a pattern through the given cells (counted row by row from 0) with the finger. */
    private static void draw(PatternLockView view, int... cells) {
        // Each cell's centre comes from column cell % 3 and row cell / 3, so cell 4 sits at (1.5
        // w, 1.5 h). The loop sends one event more than there are cells: DOWN on the first, MOVE
        // on each next, and UP repeated on the last. Cells 0, 1, 2 give DOWN 0, MOVE 1, MOVE 2, UP
        // 2. At least one cell is needed, since none would index -1.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, w * (cell % 3 + 0.5f), h * (cell / 3 + 0.5f), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the PIN pad in the lock's view and taps each digit's key by its label. It then runs
     * the main looper so the entered PIN has been checked.
     */
    private static void type(Fragment lock, String pin) {
        PinLockView pad = find(lock.getView(), PinLockView.class);
        for (char digit : pin.toCharArray()) {
            text(pad, String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
