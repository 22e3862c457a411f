package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.tap;
import static unnamed.Views.text;
import static unnamed.Views.touch;
import static unnamed.Views.visibleText;
import static unnamed.Views.visibleTexts;
import static unnamed.Views.withDrawable;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.fcm.FirebaseDataReceiver;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;
import unnamed.ChatDatabase;
import unnamed.ContactListFragment;
import unnamed.DialerFragment;
import unnamed.LinphoneManager;
import unnamed.SecurePreferences;
import unnamed.ServerSession;
import unnamed.UserProfileFragment;

/**
 * Calls: the dialer starts a voice call for a typed number, which rings through the SIP service once the server's pushes
 * arrive and hangs up with its result in the call message; a call push rings the call screen, which answers and hangs up;
 * the calls tab lists the chats' calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private LocalServer server;
    private LocalServer.Account me;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // My account has a username, which the call pushes name me by; the sign-in reply carries it.
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=me_calls", server.createAccount("+989120000001", "Me").token);
        me = ServerSession.signIn(server, "+989120000001", null);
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
        grantLocation();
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
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "description=Reads+a+lot", bob.token);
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
        // The chat list's row shows the last call as its last message.
        RecyclerView chats = ChatEndToEndTest.conversationList(activity).conversationList;
        ServerSession.waitFor(() -> ChatEndToEndTest.row(chats, chatId) != null
                && ChatEndToEndTest.texts(ChatEndToEndTest.row(chats, chatId)).contains("Missed call"), 5000);

        int tab = activity.tabIndexOf(ContactListFragment.class);
        activity.bottomNavigation.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ContactListFragment calls = (ContactListFragment) activity.pagerAdapter.getFragment(tab);
        RecyclerView list = (RecyclerView) ((ViewGroup) calls.getView()).getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // One row for Bob, counting both calls, with the missed call's icon.
        assertTrue(texts(row), texts(row).contains("Bob|") && texts(row).contains("(2)"));
        assertTrue(withDrawable(row, R.drawable.tls) != null);

        ((ViewGroup) row).getChildAt(0).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null, 5000);
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
        assertEquals(chatId, chat.getArguments().getLong("chatRoomId"));
        assertEquals(2L, chat.getArguments().getLong("messageId"));
        // The chat opens at the last call, whose bubble shows.
        ServerSession.waitFor(() -> ChatEndToEndTest.bubble((ComposeFragment) chat, "Missed call") != null, 5000);

        // The chat's title opens Bob's card, which fetches his profile and shows his bio once fetched. Its call history
        // row lists the chat's two calls, each screen on its background.
        chat.getView().findViewById(R.id.toolbar_title).performClick();
        ServerSession.waitFor(() -> chat.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()) != null, 5000);
        View card = chat.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()).getView();
        ServerSession.waitFor(() -> visibleTexts(card).contains("Bio\nReads a lot"), 5000);
        assertNotNull(card.getBackground());
        // Bob, not in the phone book, is named by his nickname.
        assertNotNull(visibleText(card, "Bob"));
        assertTrue(text(card, "Mute").isShown() && text(card, "Pin to top").isShown());
        // Each info row shows its own value; the settings row is as tall as its content.
        assertTrue(visibleTexts(card), visibleTexts(card).contains("Name\nBob\nBio\nReads a lot\n"));
        View settings = text(card, "Mute");
        while (!(settings.getParent() instanceof RecyclerView)) {
            settings = (View) settings.getParent();
        }
        assertTrue(settings.getHeight() < ((View) settings.getParent()).getHeight());
        // The Mute switch shows the chat unmuted, and one tap mutes it.
        com.rey.material.widget.Switch mute = card.findViewById(R.id.secret_chat_switch);
        assertFalse(mute.isChecked());
        touch(mute, MotionEvent.ACTION_DOWN, mute.getWidth() / 2f, mute.getHeight() / 2f);
        touch(mute, MotionEvent.ACTION_UP, mute.getWidth() / 2f, mute.getHeight() / 2f);
        ServerSession.waitFor(() -> mute.isChecked() && SmsApp.dataManager.isMuted(chatId), 5000);
        tap(card, "Call history");
        Fragment history = chat.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        assertTrue(history instanceof UserProfileFragment);
        assertNotNull(history.getView().getBackground());
        assertTrue(withDrawable(history.getView(), R.drawable.ic_arrow_back).isShown());
        assertEquals(2, ((RecyclerView) history.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The call carries the caller's location (location sharing is on): the device has a fix. */
    private void grantLocation() {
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
    }

    /** Hands each push the server sent to my devices to the app's push receiver, as the push service would. */
    private void deliverPushes(int userId) {
        for (String data : server.takePushes(userId)) {
            new FirebaseDataReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "msgCall").putExtra("data", data));
        }
    }

    /** Runs the SIP service the app started (the system would), and returns the call screen it opened, if any. */
    private static void runStartedCallService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LinphoneService.class.getName().equals(started.getComponent().getClassName()) && !LinphoneService.isReady()) {
                Robolectric.buildService(LinphoneService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void outgoingCallRingsThroughTheSipServiceAndHangsUpWithItsResult() throws Exception {
        ServerSession.connect();
        grantLocation();
        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        activity.openContactListAction();
        shadowOf(Looper.getMainLooper()).idle();
        DialerFragment dialer = (DialerFragment) activity.getSupportFragmentManager().findFragmentByTag(DialerFragment.TAG);
        int[] keys = {R.id.dialerZeroBtn, R.id.dialerNineBtn, R.id.dialerOneBtn, R.id.dialerTwoBtn, R.id.dialerZeroBtn,
                R.id.dialerZeroBtn, R.id.dialerZeroBtn, R.id.dialerZeroBtn, R.id.dialerZeroBtn, R.id.dialerZeroBtn, R.id.dialerTwoBtn};
        for (int key : keys) {
            dialer.getView().findViewById(key).performClick();
        }
        dialer.getView().findViewById(R.id.dial_btn).performClick();
        ServerSession.waitFor(() -> true, 500);
        Intent call = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            call = SipCallActivity.class.getName().equals(next.getComponent().getClassName()) ? next : call;
        }
        SipCallActivity screen = Robolectric.buildActivity(SipCallActivity.class, call).setup().get();
        // Bob's phone says it is ready; my device gets the call's pushes and places the call.
        try (TestClient peer = new TestClient(bob).connect()) {
            ServerSession.waitFor(() -> server.privateChatId(me.userId, bob.userId) > 0, 10000);
            String topic = "u/" + me.userId + "/" + bob.userId;
            peer.publish(topic, Json.obj("type", "msgCall", "topic", topic, "data", Json.obj("method", "pass", "status", "ready", "type", "voice")), 2);
            ServerSession.waitFor(() -> true, 1000);
        }
        deliverPushes(me.userId);
        runStartedCallService();
        ServerSession.waitFor(() -> LinphoneManager.getCoreIfRunning() != null && LinphoneManager.getCoreIfRunning().getCurrentCall() != null
                && LinphoneManager.getCoreIfRunning().getCurrentCall().getState() == org.linphone.core.LinphoneCall.State.OutgoingRinging, 15000);
        assertTrue(texts(screen.getWindow().getDecorView()), texts(screen.getWindow().getDecorView()).startsWith("Calling|"));
        screen.findViewById(R.id.deny_call_button).performClick();
        // The call screen closes and the call message, mine and the server's, says the call was declined.
        long chatId = server.privateChatId(me.userId, bob.userId);
        ServerSession.waitFor(() -> !server.messages(chatId).isEmpty() && new JSONObject(new JSONObject(server.messages(chatId).get(0))
                .getString("data")).getString("status").equals("decline"), 15000);
        assertTrue(screen.isFinishing());
        ServerSession.waitFor(() -> "decline".equals(new JSONObject(SmsApp.dataManager.getCurrentCallMessage().path).getString("status")), 15000);
        // The chat list's row says so, as the call's bubble does.
        RecyclerView chats = ChatEndToEndTest.conversationList(activity).conversationList;
        ServerSession.waitFor(() -> ChatEndToEndTest.row(chats, chatId) != null
                && ChatEndToEndTest.texts(ChatEndToEndTest.row(chats, chatId)).contains(activity.getString(R.string.decCall)), 5000);
    }

    @Test
    public void incomingCallPushRingsTheCallScreenWhichAnswersAndHangsUp() throws Exception {
        ServerSession.connect();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.publish("u/0/" + me.userId, Json.obj("type", "msgCall", "topic", "u/0/" + me.userId,
                    "data", Json.obj("method", "sip", "status", "request", "type", "voice")), 2);
            ServerSession.waitFor(() -> server.privateChatId(me.userId, bob.userId) > 0, 10000);
        }
        deliverPushes(me.userId);
        runStartedCallService();
        // The SIP service registers, the call waiting at the server rings and the call screen opens.
        Intent[] ringing = new Intent[1];
        ServerSession.waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                ringing[0] = SipCallActivity.class.getName().equals(next.getComponent().getClassName()) ? next : ringing[0];
            }
            return ringing[0] != null;
        }, 15000);
        ActivityController<SipCallActivity> shown = Robolectric.buildActivity(SipCallActivity.class, ringing[0]).setup();
        SipCallActivity screen = shown.get();
        // Bob is not among my contacts: his number shows.
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("Incoming call|"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("|+989120000002|"));
        screen.findViewById(R.id.accept_call_button).performClick();
        ServerSession.waitFor(() -> LinphoneManager.getCoreIfRunning().getCurrentCall().getState()
                == org.linphone.core.LinphoneCall.State.StreamsRunning, 5000);
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("In call|"));
        screen.findViewById(R.id.speaker2).performClick();
        assertTrue(LinphoneManager.getCoreIfRunning().isSpeakerEnabled());
        screen.findViewById(R.id.ln_btn_hangup2).performClick();
        ServerSession.waitFor(screen::isFinishing, 5000);
        // The closing screen's last pause keeps no state that would bring the ended call back.
        shown.pause();
        assertEquals("", AppPrefs.getInstance().getString("CALL_LAST_STATE", ""));
        // The screen closes without having played the dialing tone: the music volume stays as it was.
        shown.stop().destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // My phone told the caller it was ready; the call message is in our chat.
        assertTrue(server.takePushes(bob.userId).toString().contains("\"method\":\"pass\""));
        long chatId = server.privateChatId(me.userId, bob.userId);
        ServerSession.waitFor(() -> ChatDatabase.getMessage(chatId, 1L, false, false) != null, 10000);
        assertEquals("msgCall", ChatDatabase.getMessage(chatId, 1L, false, false).title);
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
