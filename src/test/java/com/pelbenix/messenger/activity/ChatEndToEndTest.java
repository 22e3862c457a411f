package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.services.NotificationsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.TestClient;
import unnamed.ApiConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ChatDatabase;
import unnamed.ChatroomCache;
import unnamed.ConnectionManager;
import unnamed.ConversationListFragment;
import unnamed.Message2;
import unnamed.MessageDatabase;
import unnamed.Result;
import unnamed.SecurePreferences;

/** The app signs up against the local server, receives a text from a second account over MQTT and its reply is delivered. */
@RunWith(RobolectricTestRunner.class)
public class ChatEndToEndTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The server numbers chats from 1; the store outlives a test in this process.
        resetApp(1L);
    }

    @After
    public void tearDown() {
        ConnectionManager.getInstance().disconnect();
        ConnectionManager.closeConnection(ConnectionManager.clientIdentifier);
        resetApp(1L);
        server.stop();
    }

    /** Clears what outlives a test in this process (settings, session, chat cache, a chat's rows), as signing off does. */
    static void resetApp(long chatId) {
        AppUtils.clearSession();
        SecurePreferences.clear();
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        ChatroomCache.clearAll();
        ChatroomCache.setScrollPosition(0L);
        ChatDatabase.deleteChat(chatId, "");
    }

    @Test
    public void signedUpAppReceivesATextAndItsReplyIsDelivered() throws Exception {
        String mobile = "+989121234567";
        int me = signUp(server, mobile);

        SmsApp.startNotificationsService();
        Intent start = shadowOf(SmsApp.getInstance()).getNextStartedService();
        Robolectric.buildService(NotificationsService.class, start).create();
        waitFor(() -> ConnectionManager.getInstance().isConnected());

        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(me, "hello from bob");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            long chatId = server.privateChatId(me, bob.userId);
            waitFor(() -> ChatDatabase.getMessage(chatId, 1L, false, false) != null);
            assertEquals("hello from bob", ChatDatabase.getMessage(chatId, 1L, false, false).path);
            // No chat is open, so the message is notified with its sender and text.
            NotificationManager notifications = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            Notification notified = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Bob", notified.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("hello from bob", notified.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = conversationList(main).conversationList;
            waitFor(() -> row(rows, chatId) != null && String.valueOf(row(rows, chatId).item.spannedTitle).contains("hello from bob"));
            row(rows, chatId).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null);
            ComposeFragment compose = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
            waitFor(() -> compose.edt_body != null && shown(compose, "hello from bob"));

            compose.edt_body.setText("hi bob");
            compose.iv_send.performClick();
            Map<String, Object> reply = peer.await(json -> "hi bob".equals(json.get("data")), 15000);
            assertNotNull(reply);
            assertEquals(2L, ((Number) reply.get("id")).longValue());
            waitFor(() -> server.deliveredTo(chatId, bob.userId) == 2);
            waitFor(() -> {
                Message2 mine = ChatDatabase.getMessage(chatId, 2L, false, false);
                return mine != null && "hi bob".equals(mine.path) && mine.getState() == 2;
            });

            // The chat's title opens the peer's profile.
            compose.getView().findViewById(R.id.toolbar_title).performClick();
            waitFor(() -> compose.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()) != null);
            assertEquals(bob.userId, compose.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName())
                    .getArguments().getInt("identifier"));
        }
    }

    /** Signs the app up as RegisterActivity's code step does: the server's reply to verify.json goes to AppUtils.handleResponse. */
    static int signUp(LocalServer server, String mobile) throws Exception {
        String number = "mobile=%2B" + mobile.substring(1);
        TestClient.call(ApiConfig.baseUrl + "/user/add.json", "POST", number, null);
        Result verified = new Result();
        verified.message = TestClient.call(ApiConfig.baseUrl + "/user/verify.json", "POST", number + "&code=" + server.lastCode(mobile), null);
        verified.code = 200;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppUtils.handleResponse(register, verified);
        assertEquals(server.userId(mobile), SmsApp.myContact.id);
        assertEquals(SmsApp.myContact.sessionToken, SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""));
        return SmsApp.myContact.id;
    }

    static ConversationListFragment conversationList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                return (ConversationListFragment) fragment;
            }
        }
        throw new AssertionError("no conversation list on the home screen");
    }

    static ConversationCell row(RecyclerView rows, long chatId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (child instanceof ConversationCell && ((ConversationCell) child).item != null
                    && ((ConversationCell) child).item.groupId == chatId) {
                return (ConversationCell) child;
            }
        }
        return null;
    }

    static boolean shown(ComposeFragment compose, String text) {
        for (Message2 message : MessageDatabase.getCurrentMessages()) {
            if (text.equals(message.path)) {
                return compose.chatList != null && compose.chatList.getAdapter() != null && compose.chatList.getAdapter().getItemCount() > 0;
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
