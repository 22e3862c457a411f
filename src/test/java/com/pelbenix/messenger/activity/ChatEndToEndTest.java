/*
 * End-to-end Robolectric tests of chatting against a local server. The app signs up through signUp
 * and connects its MQTT client through the notifications service. TestClient accounts then send,
 * receive and acknowledge messages while the tests drive the chat list, the chat screen,
 * notifications and sharing. setUp and tearDown use resetApp to clear what a test leaves in this
 * process. The static helpers find rows, bubbles and texts on screen and poll with waitFor, which
 * advances the main looper while background threads work; CallsTest reuses conversationList, row,
 * texts and bubble.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.services.NotificationsService;
import com.pelbenix.messenger.task.MessageProccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;
import unnamed.ApiConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ThemeDrawables;
import unnamed.Category;
import unnamed.CategoryController;
import unnamed.ChatDatabase;
import unnamed.ChatroomCache;
import unnamed.ConnectionManager;
import unnamed.ConversationListFragment;
import unnamed.MediaCellsTest;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.MessageDatabase;
import unnamed.PeerChat;
import unnamed.Views;
import unnamed.Result;
import unnamed.SecurePreferences;
import unnamed.ServerSession;

/** The app signs up against the local server, receives a text from a second account over MQTT and its reply is delivered. */
@RunWith(RobolectricTestRunner.class)
public class ChatEndToEndTest {
    /**
     * A new server for every test; tearDown stops it after the app has let go of its connection.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The event bus and the store of an earlier test in this process are dropped (ServerSession says why).
        ServerSession.forgetEarlierTests();
        // The server numbers chats from 1; the store outlives a test in this process.
        resetApp(1L);
    }

    @After
    public void tearDown() {
        // The client disconnects and its connection is closed before the server stops; the stored
        // state and the rows of chats 1 and 2 are cleared in between.
        ConnectionManager.getInstance().disconnect();
        ConnectionManager.closeConnection(ConnectionManager.clientIdentifier);
        resetApp(1L);
        ChatDatabase.deleteChat(2L, "");
        server.stop();
    }

    /** Clears what outlives a test in this process (settings, session, chat cache, a chat's rows), as signing off does. */
    static void resetApp(long chatId) {
        // Clears the session, both preference stores and the chat cache, then closes whatever chat
        // was current and resets its open flag and scroll position. Last, it deletes the given
        // chat's rows; setUp and tearDown pass 1.
        AppUtils.clearSession();
        SecurePreferences.clear();
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        ChatroomCache.clearAll();
        ChatroomCache.closeChatroom(ChatroomCache.getCurrentChatroomId());
        ChatroomCache.setChatOpen(false);
        ChatroomCache.setScrollPosition(0L);
        ChatDatabase.deleteChat(chatId, "");
    }

    @Test
    public void signedUpAppReceivesATextAndItsReplyIsDelivered() throws Exception {
        String mobile = "+989121234567";
        // signUp returns my user id, used below as the recipient and to find our chat.
        int me = signUp(server, mobile);

        SmsApp.startNotificationsService();
        // startNotificationsService only records the start, so the recorded intent is taken and
        // the service created from it, which opens the MQTT connection.
        Intent start = shadowOf(SmsApp.getInstance()).getNextStartedService();
        Robolectric.buildService(NotificationsService.class, start).create();
        waitFor(() -> ConnectionManager.getInstance().isConnected());

        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            // The peer's text becomes message 1 of a new chat; the server must have made the chat
            // before its id can be read.
            peer.sendText(me, "hello from bob");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            long chatId = server.privateChatId(me, bob.userId);
            waitFor(() -> ChatDatabase.getMessage(chatId, 1L, false, false) != null);
            assertEquals("hello from bob", ChatDatabase.getMessage(chatId, 1L, false, false).path);
            // No chat is open, so the message is notified with its sender and text.
            NotificationManager notifications = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification, with the sender's nickname as title, the text as body, and
            // a summary line.
            waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            Notification notified = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Bob", notified.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("hello from bob", notified.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("Bob sent a message", notified.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = conversationList(main).conversationList;
            // The row's text is read from its item's spannedTitle, which must hold the message.
            waitFor(() -> row(rows, chatId) != null && String.valueOf(row(rows, chatId).item.spannedTitle).contains("hello from bob"));
            row(rows, chatId).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null);
            ComposeFragment compose = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
            // edt_body is null until the chat's view is built, hence the check before shown.
            waitFor(() -> compose.edt_body != null && shown(compose, "hello from bob"));

            compose.edt_body.setText("hi bob");
            compose.iv_send.performClick();
            // The peer receives my reply as id 2, the next one after its own message.
            Map<String, Object> reply = peer.await(json -> "hi bob".equals(json.get("data")), ServerSession.WAIT_MS);
            assertNotNull(reply);
            assertEquals(2L, ((Number) reply.get("id")).longValue());
            // The server counts the delivery first; the stored message then reaches state 2 with
            // the same text.
            waitFor(() -> server.deliveredTo(chatId, bob.userId) == 2);
            waitFor(() -> {
                Message2 mine = ChatDatabase.getMessage(chatId, 2L, false, false);
                return mine != null && "hi bob".equals(mine.path) && mine.getState() == 2;
            });
            // The bubble's tick shows it delivered, then read once Bob has seen it (a seen signal goes at QoS 0).
            waitFor(() -> drawables(bubble(compose, "hi bob")).contains(ThemeDrawables.statusDeliveredIcon));
            // Seen signals may be lost, so one is sent each round, for up to 10 rounds of at most
            // a second each. next is a fresh local each round, so the lambda can read it.
            for (int tries = 0; !drawables(bubble(compose, "hi bob")).contains(ThemeDrawables.statusSeenIcon); tries++) {
                assertTrue("timed out", tries < 10);
                peer.sendSeen(me, chatId, 2);
                long next = System.currentTimeMillis() + 1000;
                waitFor(() -> drawables(bubble(compose, "hi bob")).contains(ThemeDrawables.statusSeenIcon) || System.currentTimeMillis() > next);
            }

            // The chat's title opens the peer's profile.
            compose.getView().findViewById(R.id.toolbar_title).performClick();
            waitFor(() -> compose.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName()) != null);
            // The profile that opens is the peer's, as its identifier argument shows.
            assertEquals(bob.userId, compose.getChildFragmentManager().findFragmentByTag(ContactDetailFragment.class.getSimpleName())
                    .getArguments().getInt("identifier"));
        }
    }

    /**
     * A number signed in on a new device: its chat of 42 messages (40 from Bob, 2 it wrote elsewhere, all read
     * there) comes from the server; the list shows today's date, the chat every bubble's words and time, and a
     * scroll up pages in the older ones.
     */
    @Test
    public void chatFromTheServerShowsBothSidesAndPagesInOlderMessages() throws Exception {
        // A second device of the same number builds the chat first: 40 texts from the peer and 2
        // from me. All are delivered and then marked seen up to 42 before the clients close.
        LocalServer.Account elsewhere = TestClient.signUp(server, "+989121234571", "Me");
        LocalServer.Account bob = server.createAccount("+989120000012", "Bob");
        try (TestClient bobClient = new TestClient(bob).connect(); TestClient mine = new TestClient(elsewhere).connect()) {
            for (int i = 1; i <= 40; i++) {
                bobClient.sendText(elsewhere.userId, "from bob " + i);
            }
            mine.sendText(bob.userId, "from me 1");
            mine.sendText(bob.userId, "from me 2");
            waitFor(() -> server.privateChatId(elsewhere.userId, bob.userId) != 0);
            long chatId = server.privateChatId(elsewhere.userId, bob.userId);
            waitFor(() -> server.deliveredTo(chatId, bob.userId) == 42);
            mine.sendSeen(bob.userId, chatId, 42);
            Thread.sleep(300);
        }
        // Signing up the same number again puts the app on it as a new device, so the chat and its
        // messages come from the server.
        signUp(server, "+989121234571");
        long chatId = server.privateChatId(elsewhere.userId, bob.userId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = conversationList(main).conversationList;
        waitFor(() -> row(rows, chatId) != null);
        // A message of today is dated by its clock time.
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(row(rows, chatId).item.info.dateValue));
        assertEquals(time, row(rows, chatId).timeView.getText().toString());
        row(rows, chatId).performClick();
        waitFor(() -> compose(main) != null && bubble(compose(main), "from me 2") != null && bubble(compose(main), "from bob 40") != null);
        ComposeFragment compose = compose(main);
        // My bubble carries the same time text; isOutgoing tells the two sides apart.
        assertTrue(texts(bubble(compose, "from me 2")).contains(time));
        assertTrue(bubble(compose, "from me 2").isOutgoing());
        assertFalse(bubble(compose, "from bob 40").isOutgoing());

        // Every poll scrolls up another 5000 px, so the list keeps paging in older messages until
        // the first one is bound.
        waitFor(() -> {
            compose.chatList.scrollBy(0, -5000);
            return bubble(compose, "from bob 1") != null;
        });
        // The day's messages carry one date divider, over the first of them.
        assertEquals(1, Collections.frequency(texts(compose.chatList), AppUtils.formatDate(System.currentTimeMillis())));
        // After paging, all 42 messages are in the current list.
        assertEquals(42, MessageDatabase.getCurrentMessages().size());
    }

    /** The open one-to-one chat's header shows the peer online, his typing, and last seen once he left; typing here reaches him. */
    @Test
    public void headerShowsThePeersPresenceAndTypingAndTypingReachesHim() throws Exception {
        int me = signUp(server, "+989121234572");
        connect();
        LocalServer.Account bob = server.createAccount("+989120000013", "Bob");
        // The peer is not in a try-with-resources block, because it is closed midway so that it
        // goes offline.
        TestClient peer = new TestClient(bob).connect();
        {
            peer.sendText(me, "hi");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            // A theme as its picker stores it (LocalSettingsTest): the chat's header follows.
            AppPrefs.put("APP_THEME", 5);
            SmsApp.applyTheme();
            ComposeFragment compose = openFromTheList(server.privateChatId(me, bob.userId));
            // The header, the parent of ln_options, must be painted in the theme's primary colour.
            assertEquals(SmsApp.getPrimaryColor(), ((ColorDrawable) ((View) compose.ln_options.getParent()).getBackground()).getColor());
            TextView status = compose.getView().findViewById(R.id.subtitle);
            // runStartedServices always returns true. It sits in the condition so that the
            // presence updates handed to MessageProccess run on every poll.
            waitFor(() -> runStartedServices() && compose.getString(R.string.online).contentEquals(status.getText()));

            String topic = "u/" + me + "/" + bob.userId;
            // A typing peer repeats the signal while he types; each goes at QoS 0, so one may be lost.
            for (int tries = 0; !status.getText().toString().contains("typing…"); tries++) {
                assertTrue("timed out", tries < 15);
                peer.publish(topic, Json.obj("type", "typing", "identifier", bob.clientId + ":0", "topic", topic,
                        "data", "{\"status\":\"typing\"}"), 0);
                long next = System.currentTimeMillis() + 1000;
                waitFor(() -> status.getText().toString().contains("typing…") || System.currentTimeMillis() > next);
            }

            // A tap on the field focuses it; Robolectric keeps the window's focus in its activity shadow.
            compose.edt_body.requestFocus();
            shadowOf(compose.getActivity()).setCurrentFocus(compose.edt_body);
            compose.edt_body.setText("h");
            // Typing one letter sends a typing signal that the peer receives.
            assertNotNull(peer.await(json -> "typing".equals(json.get("type")), ServerSession.WAIT_MS));

            peer.close();
            // His typing shows for 6 s; then the status line shows when he was last seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            waitFor(() -> runStartedServices() && status.getText().toString().startsWith("last seen "));
        }
    }

    /**
     * Actions on a long-pressed message: copy fills the clipboard; a reply, an edit and a delete for both reach
     * the peer; a forward picks another chat in the picker and arrives there.
     */
    @Test
    public void longPressedMessageActionsReachThePeers() throws Exception {
        // The number had a name before this phone signed in: my name.
        server.createAccount("+989121234573", "Me");
        int me = signUp(server, "+989121234573");
        connect();
        LocalServer.Account bob = server.createAccount("+989120000014", "Bob");
        LocalServer.Account carol = server.createAccount("+989120000015", "Carol");
        try (TestClient peer = new TestClient(bob).connect(); TestClient other = new TestClient(carol).connect()) {
            // Twelve texts make the other peer's chat long enough to scroll, which the forward at
            // the end uses.
            for (int i = 0; i < 12; i++) {
                other.sendText(me, "from carol");
            }
            waitFor(() -> server.privateChatId(me, carol.userId) != 0);
            peer.sendText(me, "from bob");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            long bobChat = server.privateChatId(me, bob.userId);
            long carolChat = server.privateChatId(me, carol.userId);
            ComposeFragment compose = openFromTheList(bobChat);
            waitFor(() -> bubble(compose, "from bob") != null);
            compose.edt_body.setText("mine");
            // The send button shows on its filled circle once text is typed.
            assertTrue(compose.iv_send.isShown() && compose.iv_send instanceof com.pelbenix.messenger.view.CircleButton);
            compose.iv_send.performClick();
            // The test waits for my bubble and for a stored state of at least 2, so my message
            // counts as delivered before the long presses start.
            waitFor(() -> bubble(compose, "mine") != null && ChatDatabase.getMessage(bobChat, 2L, false, false) != null
                    && ChatDatabase.getMessage(bobChat, 2L, false, false).getState() >= 2);

            longPress(compose, "from bob");
            // The pressed row shows as selected until its action is done.
            waitFor(() -> ((ColorDrawable) bubble(compose, "from bob").getBackground()).getAlpha() > 0);
            compose.icon_copy.performClick();
            ClipboardManager clipboard = (ClipboardManager) compose.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("from bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            waitFor(() -> ((ColorDrawable) bubble(compose, "from bob").getBackground()).getAlpha() == 0);
            // A second message tapped while one is selected joins the copy, one message a line.
            longPress(compose, "from bob");
            // With one message selected, a short tap on another bubble (down and up 50 ms apart at
            // 10,10) adds it to the selection.
            View mine = bubble(compose, "mine").bubbleLayout;
            long down = SystemClock.uptimeMillis();
            mine.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            mine.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            compose.icon_copy.performClick();
            // The copy joins the selected messages in list order, one per line.
            assertEquals("from bob\nmine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            waitFor(() -> ((ColorDrawable) bubble(compose, "mine").getBackground()).getAlpha() == 0);

            // With a list of my own, favourite keeps the message in it; the message shows as a favourite when pressed again.
            Category friends = new Category();
            friends.id = 100L;
            friends.title = "Friends";
            CategoryController.getCategories().add(friends);
            try {
                longPress(compose, "from bob");
                // The outlined heart means the message is not a favourite yet; the filled one,
                // checked after, means it is.
                assertEquals(R.drawable.ic_favorite_border, shadowOf(compose.icon_fav.getDrawable()).getCreatedFromResId());
                compose.icon_fav.performClick();
                waitFor(() -> compose.ln_options.getVisibility() == View.GONE
                        && ChatDatabase.getMessage(bobChat, 1L, false, false).favoriteId == 100L);
                longPress(compose, "from bob");
                assertEquals(R.drawable.ic_favorite, shadowOf(compose.icon_fav.getDrawable()).getCreatedFromResId());
                // Pressed as a favourite, the action removes it from the list.
                compose.icon_fav.performClick();
                waitFor(() -> ChatDatabase.getMessage(bobChat, 1L, false, false).favoriteId == 0L);
                compose.back();
            } finally {
                CategoryController.clear();
            }

            longPress(compose, "from bob");
            compose.icon_reply.performClick();
            compose.edt_body.setText("re");
            compose.iv_send.performClick();
            // The reply reaches the peer with reply set to 1, the id of the message it answers.
            assertEquals(1L, ((Number) peer.await(json -> "re".equals(json.get("data")), ServerSession.WAIT_MS).get("reply")).longValue());
            // The reply quotes the message it answers, under its sender's name.
            waitFor(() -> bubble(compose, "re") != null && texts(bubble(compose, "re")).containsAll(Arrays.asList("Bob", "from bob")));

            // A reply to my own message is titled with my name.
            compose.edt_body.setText("draft");
            // The reply bar names the quoted message's author. Its close button drops the reply
            // before the field is emptied, so the draft text does not go out.
            longPress(compose, "mine");
            compose.icon_reply.performClick();
            assertEquals("Me", compose.tvReplyName.getText().toString());
            compose.replyPanelClose.performClick();
            compose.edt_body.setText("");

            // An own message opens for editing when long-pressed.
            longPress(compose, "mine");
            compose.edt_body.setText("mine, edited");
            compose.ivEditDone.performClick();
            assertNotNull(peer.await(json -> "edit".equals(json.get("type")) && "mine, edited".equals(json.get("data")), ServerSession.WAIT_MS));
            waitFor(() -> compose.ln_options.getVisibility() == View.GONE);
            longPress(compose, "mine, edited");
            compose.icon_delete.performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getCustomView()).containsAll(Arrays.asList(dialog.getContext().getString(R.string.delete_messages_question),
                    dialog.getContext().getString(R.string.delete_for_everyone))));
            // lytag is tapped to choose deletion for everyone before confirming; the peer then
            // gets a delete for id [2], my edited message.
            dialog.findViewById(R.id.lytag).performClick();
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("[2]", String.valueOf(peer.await(json -> "delete".equals(json.get("type")), ServerSession.WAIT_MS).get("id")));

            longPress(compose, "from bob");
            compose.ic_forward.performClick();
            MainActivity main = (MainActivity) compose.getActivity();
            // The forward picker opens, and pickChat taps the other chat's row.
            ForwardFragment forward = pickChat(main, carolChat);
            shadowOf(Looper.getMainLooper()).idle();
            // The picker's list fills the screen above its send button.
            assertTrue(forward.tabViewPager.getHeight() > forward.getView().getHeight() / 2 && forward.getView().findViewById(R.id.sendBtn).isShown());
            forward.getView().findViewById(R.id.sendBtn).performClick();
            // Sending from the picker opens the chosen chat with its history shown.
            waitFor(() -> compose(main).chatId == carolChat && bubble(compose(main), "from carol") != null);
            // Scrolled up in Carol's long chat, the sent forward brings the chat down to it, as a sent text does.
            compose(main).chatList.scrollToPosition(0);
            // Sending with an empty field sends the pending forward, which the other peer receives
            // as the original text.
            compose(main).iv_send.performClick();
            assertNotNull(other.await(json -> "from bob".equals(json.get("data")), ServerSession.WAIT_MS));
            waitFor(() -> bubble(compose(main), "from bob") != null);
        }
    }

    /** Replies quote the peer's text, my own and a photo (as "Photo", in the reply bar too), and still do when the chat is opened again. */
    @Test
    public void repliesKeepTheirQuotesWhenTheChatIsOpenedAgain() throws Exception {
        LocalServer.Account mine = server.createAccount("+989121234580", "Me");
        int me = signUp(server, "+989121234580");
        connect();
        LocalServer.Account bob = server.createAccount("+989120000020", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(me, "from bob");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            long chatId = server.privateChatId(me, bob.userId);
            // The peer sends a photo: a red JPEG is uploaded to the server and then sent as a
            // msgImage message.
            PeerChat.send(peer, bob, mine, "msgImage", PeerChat.upload(server, bob, "red.jpg", "image/jpeg", MediaCellsTest.jpeg(Color.RED)));
            // Both the text and the photo are delivered to me before the chat opens.
            waitFor(() -> server.deliveredTo(chatId, me) == 2);
            ComposeFragment compose = openFromTheList(chatId);
            compose.edt_body.setText("hello");
            compose.iv_send.performClick();
            waitFor(() -> bubble(compose, "hello") != null && bubble(compose, "hello").messageObject.getState() >= 2);
            // The test replies to the peer's text and to my own. The photo's bubble has no text,
            // so it is found by its message type.
            reply(compose, () -> bubble(compose, "from bob"), "re bob");
            reply(compose, () -> bubble(compose, "hello"), "re hello");
            longPress(compose, () -> photo(compose));
            compose.icon_reply.performClick();
            // The reply bar shows the photo as the msgImage string.
            assertEquals(compose.getString(R.string.msgImage), compose.tvReplyBody.getText().toString());
            compose.edt_body.setText("re photo");
            compose.iv_send.performClick();
            assertNotNull(peer.await(json -> "re photo".equals(json.get("data")), ServerSession.WAIT_MS));

            // Leaving and reopening the chat rebuilds the bubbles from the store, so the quotes
            // must have been kept with the messages.
            compose.back();
            ComposeFragment again = openFromTheList(chatId);
            // The photo reply's quote also shows a picture close to red.
            waitFor(() -> bubble(again, "re photo") != null && texts(bubble(again, "re photo")).containsAll(Arrays.asList("Bob", "Photo"))
                    && texts(bubble(again, "re bob")).containsAll(Arrays.asList("Bob", "from bob"))
                    && texts(bubble(again, "re hello")).containsAll(Arrays.asList("Me", "hello"))
                    && MediaCellsTest.near(MediaCellsTest.picture(Views.find(bubble(again, "re photo"), SimpleDraweeView.class)), Color.RED));
        }
    }

    /** Long-presses the bubble, taps Reply and sends these words, and waits for their bubble. */
    private static void reply(ComposeFragment compose, Supplier<BaseCell> bubble, String words) throws InterruptedException {
        // Waiting for state 2 or more keeps the next reply from starting while this one is still
        // being sent.
        longPress(compose, bubble);
        compose.icon_reply.performClick();
        compose.edt_body.setText(words);
        compose.iv_send.performClick();
        waitFor(() -> bubble(compose, words) != null && bubble(compose, words).messageObject.getState() >= 2);
    }

    /** The photo's bubble on screen, or null. */
    private static BaseCell photo(ComposeFragment compose) {
        // Only bound rows are searched; the first whose message title is msgImage is returned.
        for (int i = 0; i < compose.chatList.getChildCount(); i++) {
            View child = compose.chatList.getChildAt(i);
            if (child instanceof BaseCell && "msgImage".equals(((BaseCell) child).messageObject.title)) {
                return (BaseCell) child;
            }
        }
        return null;
    }

    /** Text or a picture shared from another app opens the forward picker, and the picked chat sends it. */
    @Test
    public void sharedTextGoesToThePickedChat() throws Exception {
        int me = signUp(server, "+989121234574");
        connect();
        LocalServer.Account bob = server.createAccount("+989120000016", "Bob");
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(me, "hi");
            waitFor(() -> server.privateChatId(me, bob.userId) != 0);
            long chatId = server.privateChatId(me, bob.userId);
            waitFor(() -> ChatDatabase.getMessage(chatId, 1L, false, false) != null);
            // Text shared in through ACTION_SEND starts the home screen with the forward picker.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
            pickChat(main, chatId).getView().findViewById(R.id.sendBtn).performClick();
            waitFor(() -> compose(main) != null && compose(main).getView() != null);
            // The forward waits in the chat's field. Send delivers it, and forwardMode goes back
            // to 0 afterwards.
            compose(main).iv_send.performClick();
            assertNotNull(peer.await(json -> "shared words".equals(json.get("data")), ServerSession.WAIT_MS));
            waitFor(() -> compose(main).forwardMode == 0);

            // A picture shared in goes the same way and reaches him as a photo (the device has room to save its scaled copy).
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
            // A blue 40 x 30 PNG is written to external storage and shared by its file URI.
            File picture = new File(Environment.getExternalStorageDirectory(), "shared.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
            MainActivity again = Robolectric.buildActivity(MainActivity.class, image).setup().get();
            pickChat(again, chatId).getView().findViewById(R.id.sendBtn).performClick();
            waitFor(() -> compose(again) != null && compose(again).getView() != null);
            compose(again).iv_send.performClick();
            // A photo takes longer: await is polled with a 1 ms wait each time, for up to 30 s in
            // all.
            ServerSession.waitFor(() -> peer.await(json -> "msgImage".equals(json.get("type")), 1) != null, 30000);
        }
    }

    /** One unread message is notified as it is, two in two chats are summed up in the inbox notification; the first's tap opens its chat. */
    @Test
    public void twoUnreadMessagesGiveTheSummaryAndATapOpensTheChat() throws Exception {
        int me = signUp(server, "+989121234575");
        connect();
        LocalServer.Account bob = server.createAccount("+989120000017", "Bob");
        LocalServer.Account carol = server.createAccount("+989120000018", "Carol");
        NotificationManager notifications = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Long vibration and a red light for private chats, as the notification settings store them (LocalSettingsTest).
        AppPrefs.put("chatNotifiVibreId", 2);
        AppPrefs.put("chatledColor", 0xffe53935);
        try (TestClient first = new TestClient(bob).connect(); TestClient second = new TestClient(carol).connect()) {
            first.sendText(me, "from bob");
            waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            // The tap intent of the first notification is kept before the second message replaces
            // that notification.
            Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
            second.sendText(me, "from carol");
            // The single notification turns into the inbox style once it has text lines.
            waitFor(() -> shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES) != null);
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            CharSequence[] lines = shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            assertEquals(2, lines.length);
            // Newest first: the later message heads the lines.
            assertTrue(lines[0].toString().endsWith("from carol"));
            assertTrue(lines[1].toString().endsWith("from bob"));
            // Vibration setting 2 gives the pattern {1000, 1000}, and the LED takes the stored
            // colour.
            assertArrayEquals(new long[]{1000, 1000}, shadowOf(notifications).getAllNotifications().get(0).vibrate);
            assertEquals(0xffe53935, shadowOf(notifications).getAllNotifications().get(0).ledARGB);

            // Starting the home screen with the saved tap intent opens the first sender's chat.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
            waitFor(() -> compose(main) != null && compose(main).getView() != null);
            assertEquals(server.privateChatId(me, bob.userId), compose(main).chatId);
        }
    }

    /** Signs the app up as RegisterActivity's code step does: the server's reply to verify.json goes to AppUtils.handleResponse. */
    public static int signUp(LocalServer server, String mobile) throws Exception {
        // The leading '+' is sent as %2B, its URL encoding, so a number +N goes out as
        // mobile=%2BN.
        String number = "mobile=%2B" + mobile.substring(1);
        TestClient.call(ApiConfig.baseUrl + "/user/add.json", "POST", number, null);
        Result verified = new Result();
        // The verify call uses the code the server last issued for this number; its reply is
        // wrapped in a Result with code 200.
        verified.message = TestClient.call(ApiConfig.baseUrl + "/user/verify.json", "POST", number + "&code=" + server.lastCode(mobile), null);
        verified.code = 200;
        // RegisterActivity is built only to give handleResponse its activity.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppUtils.handleResponse(register, verified);
        // After handling, the app holds my server id, and its secure store holds the session
        // token.
        assertEquals(server.userId(mobile), SmsApp.myContact.id);
        assertEquals(SmsApp.myContact.sessionToken, SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""));
        return SmsApp.myContact.id;
    }

    public static ConversationListFragment conversationList(MainActivity main) {
        // Returns the first ConversationListFragment among the home screen's fragments and fails
        // the test if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                return (ConversationListFragment) fragment;
            }
        }
        throw new AssertionError("no conversation list on the home screen");
    }

    public static ConversationCell row(RecyclerView rows, long chatId) {
        // A listed chat's row is scrolled into view: earlier test classes can leave the list's rows taller than one screen holds.
        int position = ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).indexOf(chatId);
        // indexOf gives -1 for a chat that is not in the selected category, and then nothing is
        // scrolled.
        if (position >= 0) {
            rows.scrollToPosition(position);
        }
        // Only laid-out children are searched, so null means the row is not on screen yet; callers
        // poll.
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
        // True once a message with exactly this text is among the current messages and the list
        // has any items; the rows themselves are not examined.
        for (Message2 message : MessageDatabase.getCurrentMessages()) {
            if (text.equals(message.path)) {
                return compose.chatList != null && compose.chatList.getAdapter() != null && compose.chatList.getAdapter().getItemCount() > 0;
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 50 ms of main-looper time and sleeps 50 ms, so network and database
        // threads can progress. The test fails with "timed out" once ServerSession.WAIT_MS has
        // passed.
        long end = System.currentTimeMillis() + ServerSession.WAIT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void connect() throws InterruptedException {
        // The service start is only recorded, so its intent is taken and the service created; the
        // wait lasts until the MQTT client reports it is connected.
        SmsApp.startNotificationsService();
        Robolectric.buildService(NotificationsService.class, shadowOf(SmsApp.getInstance()).getNextStartedService()).create();
        waitFor(() -> ConnectionManager.getInstance().isConnected());
    }

    static ComposeFragment compose(MainActivity main) {
        // Null when no chat is open.
        return (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG);
    }

    /** Starts the app, taps the chat's row on the home screen and gives the chat screen once it is there. */
    public static ComposeFragment openFromTheList(long chatId) throws InterruptedException {
        // Each call starts a new home screen. The row is clicked once it shows, and the chat is
        // returned once its view exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = conversationList(main).conversationList;
        waitFor(() -> row(rows, chatId) != null);
        row(rows, chatId).performClick();
        waitFor(() -> compose(main) != null && compose(main).getView() != null);
        return compose(main);
    }

    /** The bubble on screen whose message reads these words, or null. */
    static BaseCell bubble(ComposeFragment compose, String words) {
        // While chatList is null the loop ends at once and returns null. Matching goes by whole
        // texts: "hi bob" matches a TextView that reads exactly that, not one that merely contains
        // it.
        for (int i = 0; compose.chatList != null && i < compose.chatList.getChildCount(); i++) {
            View child = compose.chatList.getChildAt(i);
            if (child instanceof BaseCell && texts(child).contains(words)) {
                return (BaseCell) child;
            }
        }
        return null;
    }

    /** Every text a view shows, its children's included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, so hidden texts are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Every compound drawable a view's texts show, its children's included. */
    static List<Drawable> drawables(View view) {
        List<Drawable> drawables = new ArrayList<>();
        if (view instanceof TextView) {
            // getCompoundDrawablesRelative gives four entries (start, top, end, bottom), null for
            // empty slots, and all four are added.
            drawables.addAll(Arrays.asList(((TextView) view).getCompoundDrawablesRelative()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawables.addAll(drawables(((ViewGroup) view).getChildAt(i)));
        }
        return drawables;
    }

    /** Waits for the forward picker, taps the chat's row in its chats page, and gives the picker. */
    static ForwardFragment pickChat(MainActivity main, long chatId) throws InterruptedException {
        // The picker is found under its class's simple name as its tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ForwardFragment.class.getSimpleName()) != null);
        ForwardFragment forward = (ForwardFragment) main.getSupportFragmentManager().findFragmentByTag(ForwardFragment.class.getSimpleName());
        waitFor(() -> {
            // Each poll scrolls every chats page to the chat's position in the selected category
            // and taps the chat's row once it is bound; the wait ends with the first tap.
            for (int i = 0; forward.pagerAdapter != null && i < forward.pagerAdapter.getCount(); i++) {
                if (forward.pagerAdapter.getFragment(i) instanceof ConversationListFragment) {
                    // Chats stand newest first: the picked one's row is scrolled into view.
                    ((ConversationListFragment) forward.pagerAdapter.getFragment(i)).conversationList.scrollToPosition(
                            ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).indexOf(chatId));
                }
                if (forward.pagerAdapter.getFragment(i) instanceof ConversationListFragment
                        && row(((ConversationListFragment) forward.pagerAdapter.getFragment(i)).conversationList, chatId) != null) {
                    row(((ConversationListFragment) forward.pagerAdapter.getFragment(i)).conversationList, chatId).performClick();
                    return true;
                }
            }
            return false;
        });
        return forward;
    }

    /** Long-presses the bubble of these words, where the bubble listens, once the list has settled, and waits for the selection bar. */
    static void longPress(ComposeFragment compose, String words) throws InterruptedException {
        // The supplier finds the bubble again on every poll, since its row can be rebound.
        longPress(compose, () -> bubble(compose, words));
    }

    static void longPress(ComposeFragment compose, Supplier<BaseCell> bubble) throws InterruptedException {
        // end bounds the whole retry loop at ServerSession.WAIT_MS.
        long end = System.currentTimeMillis() + ServerSession.WAIT_MS;
        // A rebind of the row during the hold (a receipt, a finished download) ends the press unanswered: it is pressed again.
        do {
            // The row is pressed once its place in the list is its message's (a press selects by place).
            waitFor(() -> bubble.get() != null && !compose.chatList.hasPendingAdapterUpdates()
                    && bubble.get().getViewHolder().getAdapterPosition() != RecyclerView.NO_POSITION
                    && MessageController.getMessageAt(bubble.get().getViewHolder().getAdapterPosition()) == bubble.get().messageObject);
            // The press lands at 10,10 inside the bubble's layout, the view that takes the touch.
            View balloon = bubble.get().bubbleLayout;
            long down = SystemClock.uptimeMillis();
            balloon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // Main-looper time runs 100 ms past the long-press timeout before the finger lifts, so
            // the long-press callback fires; a 500 ms timeout gives a 600 ms hold.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            balloon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            // Waits up to 2 s of real time for the selection bar; if it has not shown, the outer
            // loop presses again.
            for (long shown = System.currentTimeMillis() + 2000; compose.ln_options.getVisibility() != View.VISIBLE && System.currentTimeMillis() < shown; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } while (compose.ln_options.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end);
        // Fails if the bar never showed within the overall limit.
        assertEquals(View.VISIBLE, compose.ln_options.getVisibility());
    }

    /** Runs the presence and profile updates the app handed to its MessageProccess service, as the system would; always true. */
    static boolean runStartedServices() {
        // Drains every recorded service start. Only MessageProccess starts are created and run,
        // with flags 0 and start id 1; the others are dropped.
        for (Intent intent; (intent = shadowOf(SmsApp.getInstance()).getNextStartedService()) != null; ) {
            if (MessageProccess.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(MessageProccess.class, intent).create().startCommand(0, 1);
            }
        }
        return true;
    }
}
