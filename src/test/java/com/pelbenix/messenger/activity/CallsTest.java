package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.R;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DialerFragment;
import unnamed.ServerSession;

/** Calls: the dialer starts a voice call for a typed number; the call screen opens with the number. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.signIn(server, "+989120000001", "Me");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    @Test
    public void dialerCallsATypedNumber() throws Exception {
        // The call carries the caller's location (location sharing is on): the device has a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locations).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(35.7);
            fix.setLongitude(51.4);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        activity.openContactListAction();
        shadowOf(Looper.getMainLooper()).idle();
        DialerFragment dialer = (DialerFragment) activity.getSupportFragmentManager().findFragmentByTag(DialerFragment.TAG);
        assertNotNull(dialer);
        int[] keys = {R.id.dialerZeroBtn, R.id.dialerNineBtn, R.id.dialerOneBtn, R.id.dialerTwoBtn, R.id.dialerThreeBtn,
                R.id.dialerFourBtn, R.id.dialerFiveBtn, R.id.dialerSixBtn, R.id.dialerSevenBtn, R.id.dialerEightBtn, R.id.dialerNineBtn};
        for (int key : keys) {
            dialer.getView().findViewById(key).performClick();
        }
        dialer.getView().findViewById(R.id.dial_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SipCallActivity.class.getName())) {
                call = next;
            }
        }
        assertNotNull(call);
        assertEquals(SipCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+989123456789", call.getStringExtra("CallToNumber"));
        assertFalse(call.getBooleanExtra("isVideo", true));

        // The call screen reads the number it was given.
        SipCallActivity screen = Robolectric.buildActivity(SipCallActivity.class, call).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("+989123456789"));
    }

    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
