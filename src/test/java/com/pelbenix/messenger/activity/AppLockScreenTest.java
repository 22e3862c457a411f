package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.pinlockview.PinLockView;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;
import unnamed.ChatInfo;
import unnamed.LockType;
import unnamed.SecurePreferences;

/** With app lock on, the home screen opens behind the lock screen, which only the stored PIN removes. */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreenTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        LocalServer.Account me = server.createAccount("+989121110005", "Locked");
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", me.token);
        SecurePreferences.putValue("MQTT_USERID", String.valueOf(me.userId));
        SecurePreferences.putValue("MQTT_PASSWORD", me.mqttPassword);
        SecurePreferences.putValue("MQTT_CLIENTID", me.clientId);
        SmsApp.myContact = new ChatInfo();
        SmsApp.myContact.id = me.userId;
        SmsApp.myContact.sessionToken = me.token;
        AppPrefs.getInstance().put("APP_LOCK_ENABLED", true);
        AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PIN_TYPE);
        AppPrefs.getInstance().put("APP_LOCK_PIN", "");
        AppPrefs.getInstance().put("APP_LOCK", "2580");
        AppPrefs.getInstance().put("APP_LOCK_TIMESTAMP", 0L);
    }

    @After
    public void tearDown() {
        AppPrefs.getInstance().put("APP_LOCK_ENABLED", false);
        AppPrefs.getInstance().put("APP_LOCK", "");
        SecurePreferences.putValue("PROPERTY_TOKEN", "");
        SmsApp.myContact = null;
        server.stop();
    }

    @Test
    public void onlyTheStoredPinOpensTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment lock = activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG);
        assertNotNull(lock);
        assertTrue(SmsApp.isTabletLayout);

        type(lock, "1111");
        assertNotNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        assertTrue(SmsApp.isTabletLayout);

        type(lock, "2580");
        assertNull(activity.getFragmentManager().findFragmentByTag(MainActivity.LOCK_TAG));
        assertFalse(SmsApp.isTabletLayout);
        assertEquals(false, activity.isFinishing());
    }

    private static void type(Fragment lock, String pin) {
        PinLockView pad = find(lock.getView());
        for (char digit : pin.toCharArray()) {
            key(pad, String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PinLockView find(View view) {
        if (view instanceof PinLockView) {
            return (PinLockView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PinLockView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = key((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
