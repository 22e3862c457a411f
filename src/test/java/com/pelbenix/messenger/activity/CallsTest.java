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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatDatabase;
import unnamed.ContactListFragment;
import unnamed.DialerFragment;
import unnamed.SecurePreferences;
import unnamed.ServerSession;
import unnamed.UserProfileFragment;

/** Calls: the dialer starts a voice call for a typed number, the call screen opens with the number; the calls tab lists the chats' calls. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.signIn(server, "+989120000001", "Me");
        // The server's switch that shows the calls tab.
        SecurePreferences.putValue("config_ads", true);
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

    @Test
    public void callsTabListsTheChatsCallsAndOpensTheChatAtTheLastOne() throws Exception {
        ServerSession.connect();
        int me = SmsApp.myContact.id;
        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            // Bob calls twice; each call is a call message whose end wrote its status: one answered, one missed.
            String topic = "u/" + me + "/" + bob.userId;
            for (String status : new String[]{"done", "miss"}) {
                peer.publish(topic, Json.obj("type", "msgCall", "topic", topic,
                        "data", Json.obj("method", "sip", "type", "voice", "duration", "0", "status", status)), 1);
            }
            ServerSession.waitFor(() -> ChatDatabase.getMessage(server.privateChatId(me, bob.userId), 2L, false, false) != null, 15000);
        }
        long chatId = server.privateChatId(me, bob.userId);

        int tab = activity.tabIndexOf(ContactListFragment.class);
        activity.bottomNavigation.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ContactListFragment calls = (ContactListFragment) activity.pagerAdapter.getFragment(tab);
        RecyclerView list = (RecyclerView) ((ViewGroup) calls.getView()).getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // One row for Bob, counting both calls, with the missed call's icon.
        assertTrue(texts(row), texts(row).contains("Bob|") && texts(row).contains("(2)"));
        assertTrue(shows(row, R.drawable.tls));

        ((ViewGroup) row).getChildAt(0).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null, 5000);
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
        assertEquals(chatId, chat.getArguments().getLong("chatRoomId"));
        assertEquals(2L, chat.getArguments().getLong("messageId"));

        // The chat's title opens Bob's card; its call history row lists the chat's two calls.
        chat.getView().findViewById(R.id.toolbar_title).performClick();
        ServerSession.waitFor(() -> chat.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()) != null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        chat.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()).getView().findViewById(R.id.search_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment history = chat.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        assertTrue(history instanceof UserProfileFragment);
        assertEquals(2, ((RecyclerView) history.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private static boolean shows(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), drawable)) {
                return true;
            }
        }
        return false;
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
