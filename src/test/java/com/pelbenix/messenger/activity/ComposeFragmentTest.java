/*
 * Runs the chat screen end to end against a LocalServer that each test starts for itself. Each
 * test signs up, then storeChat writes a chat with id CHAT and numbered messages straight into the
 * device store. openFromTheList then starts MainActivity, clicks that chat's row and waits until
 * the compose fragment can be found under its tag. setUp and tearDown both call resetApp with the
 * same id, so every test starts and ends on an empty store. Checks that depend on loading or on a
 * server round trip poll through waitFor instead of asserting at once.
 */
package com.pelbenix.messenger.activity;

import static com.pelbenix.messenger.activity.ChatEndToEndTest.conversationList;
import static com.pelbenix.messenger.activity.ChatEndToEndTest.resetApp;
import static com.pelbenix.messenger.activity.ChatEndToEndTest.row;
import static com.pelbenix.messenger.activity.ChatEndToEndTest.shown;
import static com.pelbenix.messenger.activity.ChatEndToEndTest.signUp;
import static com.pelbenix.messenger.activity.ChatEndToEndTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import localserver.LocalServer;
import unnamed.AppUtils;
import unnamed.ChatDatabase;
import unnamed.ChatGroup;
import unnamed.ConnectionManager;
import unnamed.HashtagManager;
import unnamed.Message2;
import unnamed.MessageDatabase;
import unnamed.ServerSession;

/** The chat screen opened from the conversation list shows the stored messages, sends a typed text, pages in older messages on a scroll up and jumps back to the newest. */
@RunWith(RobolectricTestRunner.class)
public class ComposeFragmentTest {
    /**
     * Fixed local chat id used by storeChat, by the row lookup in openFromTheList and by the
     * assertions.
     */
    private static final long CHAT = 7001L;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.forgetEarlierTests();
        resetApp(CHAT);
    }

    @After
    public void tearDown() {
        // The connection is dropped and the store reset before the server stops, so no client is
        // still bound to a stopped server.
        ConnectionManager.getInstance().disconnect();
        ConnectionManager.closeConnection(ConnectionManager.clientIdentifier);
        resetApp(CHAT);
        server.stop();
    }

    @Test
    public void openedFromTheListShowsStoredMessagesAndSendsTheTypedText() throws Exception {
        int me = signUp(server, "+989121234001");
        int dana = server.createAccount("+989121234002", "Dana").userId;
        storeChat(dana, 2);
        ComposeFragment compose = openFromTheList();
        assertEquals(CHAT, compose.chatId);
        // edt_body stays null until the fragment's view exists, so it is checked before the text
        // lookups.
        waitFor(() -> compose.edt_body != null && shown(compose, "stored 1") && shown(compose, "stored 2"));

        // The spaces around the text are deliberate: both the server copy and the stored message
        // are matched against "typed text", so the test needs the send to trim the body.
        compose.edt_body.setText("  typed text  ");
        compose.iv_send.performClick();
        // The field is cleared by the click itself, before any server reply.
        assertEquals("", compose.edt_body.getText().toString());
        // The home screen is connected, so the text goes out to Dana at once.
        waitFor(() -> server.messages(server.privateChatId(me, dana)).toString().contains("\"typed text\""));
        // Scans every stored message of the chat and keeps the last one whose path is the trimmed
        // text; the seeded messages all read "stored N", so only the sent one can match.
        Message2 typed = null;
        for (Message2 message : SmsApp.dataManager.loadMessagesByChatId(CHAT)) {
            if ("typed text".equals(message.path)) {
                typed = message;
            }
        }
        assertNotNull(typed);
        // The sent message is stored with flags 2, and its holder is the signed-in user's own
        // contact rather than the peer, unlike the seeded messages.
        assertEquals(2, typed.flags);
        assertEquals(SmsApp.myContact.id, typed.holder.id);
        assertTrue(shown(compose, "typed text"));
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderMessages() throws Exception {
        signUp(server, "+989121234001");
        storeChat(server.createAccount("+989121234002", "Dana").userId, 60);
        ComposeFragment compose = openFromTheList();
        // The first page holds the messages around the last one; the oldest wait for the scroll up.
        waitFor(() -> shown(compose, "stored 60"));
        // With 60 messages, the first one is outside the first page.
        assertFalse(shown(compose, "stored 1"));
        // A scroll far larger than the content reaches the top whatever the row heights are, and
        // that is what triggers paging in the older rows.
        compose.chatList.scrollBy(0, -100000);
        waitFor(() -> shown(compose, "stored 1"));
        // After paging, the current list holds each of the 60 seeded messages exactly once.
        assertEquals(60, MessageDatabase.getCurrentMessages().size());
        // Scrolling back down, still away from the newest, offers the jump to the bottom; its tap shows the newest.
        compose.chatList.scrollBy(0, 400);
        waitFor(() -> compose.iv_down.getVisibility() == View.VISIBLE);
        compose.iv_down.performClick();
        // Position 59 is the last of the 60 rows, counted from 0; the button must hide again once
        // that row is visible.
        waitFor(() -> compose.layoutManager.findLastVisibleItemPosition() == 59 && compose.iv_down.getVisibility() == View.GONE);
    }

    @Test
    public void aTappedHashtagOfAnEarlierMessageGoesIntoTheField() throws Exception {
        signUp(server, "+989121234001");
        storeChat(server.createAccount("+989121234002", "Dana").userId, 1);
        ComposeFragment compose = openFromTheList();
        waitFor(() -> compose.edt_body != null);
        compose.edt_body.setText("see #hello");
        compose.iv_send.performClick();
        // The hashtag set belongs to a singleton that outlives the test, so the finally block
        // empties it even when an assertion fails.
        try {
            // Sending "see #hello" is what puts the tag into the set; the wait makes sure it is
            // there before any typing.
            waitFor(() -> !HashtagManager.getInstance().hashtags.isEmpty());
            // Appending one character at a time fires the field's text change once per key, as
            // typing would, so the popup ends up filtering on "#he".
            for (char typed : "#he".toCharArray()) {
                compose.edt_body.append(String.valueOf(typed));
            }
            ListView tags = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
            // Exactly one suggestion matches the "#he" prefix.
            waitFor(() -> tags.getChildCount() == 1 && "#hello".contentEquals(((TextView) tags.getChildAt(0)).getText()));
            tags.performItemClick(tags.getChildAt(0), 0, 0);
            // The field held only "#he" after the send cleared it; picking the suggestion replaces
            // that prefix with the tag and puts a space on each side.
            assertEquals(" #hello ", compose.edt_body.getText().toString());
        } finally {
            HashtagManager.getInstance().hashtags.clear();
        }
    }

    /** Stores a chat with Dana and her messages 1..count on the device; the list reads the chat from the store, as after a restart. */
    private static void storeChat(int peer, int count) {
        // The last message built is kept so the chat row can point at it as its preview.
        Message2 last = null;
        for (int id = 1; id <= count; id++) {
            last = new Message2(CHAT);
            last.title = "msgText";
            last.path = "stored " + id;
            last.holder.id = peer;
            // Dates go up by one per id, starting from now minus 600, so sorting by date gives the
            // same order as sorting by id and "stored count" is the newest.
            last.dateValue = AppUtils.now() - 600 + id;
            // The server id is the same number as the local one, and it is also passed to
            // insertMessage.
            last.setServerId2(id);
            last.setState2(1);
            // insertMessage returns the local row id, which is written back onto the message.
            last.localId = ChatDatabase.insertMessage(last, peer, last.path, last.dateValue, CHAT, (byte) 1, "msgText", id, 0L,
                    null, null, null, null, 1);
        }
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = peer;
        chat.title = "Dana";
        chat.info = last;
        // The chat row is written after its messages, with info set to the newest one.
        ChatDatabase.updateOrInsertChatroom(0L, chat);
    }

    private static ComposeFragment openFromTheList() throws Exception {
        // setup runs the activity's create, start and resume, so the conversation list fragment
        // exists when this returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = conversationList(main).conversationList;
        // Rows appear only after the list has loaded from the store, so the row is waited for
        // before it is clicked.
        waitFor(() -> row(rows, CHAT) != null);
        row(rows, CHAT).performClick();
        // The click opens the compose fragment through a transaction that may complete later, so
        // the fragment is looked up by tag once it can be found.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null);
        return (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
    }
}
