/*
 * Tests how delivery and seen receipts, edits and deletes fed through MessageHandler, a local
 * delete, and a status sync change a chat's stored messages. setUp clears the chat cache and the
 * chat's rows, sets my contact, registers the chat, and stores three of my own messages with
 * server ids 1 to 3, all in state 1. Each payload is handed to MessageHandler as if it came from
 * the server on INBOX. The results are read back with waitFor polls, because handling ends on
 * other threads. tearDown drains the database thread so no pending write reaches the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbenix.messenger.app.SmsApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Receipts, edits and deletes arriving from the server, and a delete for me, change the stored messages of a chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {
    private static final long CHAT = 8001L;
    private static final int ME = 501;
    private static final int PEER = 502;
    /**
     * The topic passed to MessageHandler with each payload, built from ME and PEER.
     */
    private static final String INBOX = "u/" + ME + "/" + PEER + "/" + PEER;
    /**
     * Indexed by server id 1 to 3; slot 0 is never used.
     */
    private final long[] localIds = new long[4];

    @Before
    public void setUp() {
        ChatroomCache.clearAll();
        ChatDatabase.deleteChat(CHAT, "");
        ChatInfo me = new ChatInfo();
        me.id = ME;
        SmsApp.myContact = me;
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = PEER;
        ChatroomCache.updateOrInsert(chat, true);
        for (int id = 1; id <= 3; id++) {
            Message2 mine = new Message2(CHAT);
            mine.title = "msgText";
            mine.path = "mine " + id;
            mine.holder.id = ME;
            // Dates rise with the id, so the messages are ordered 1, 2, 3.
            mine.dateValue = AppUtils.now() - 60 + id;
            // The trailing 1 is the starting state, which state(3) reads back before any receipt
            // covers that message.
            localIds[id] = ChatDatabase.insertMessage(mine, ME, mine.path, mine.dateValue, CHAT, (byte) 2, "msgText", id, 0L,
                    null, null, null, null, 1);
        }
    }

    @After
    public void tearDown() throws Exception {
        ChatroomCache.clearAll();
        ChatDatabase.deleteChat(CHAT, "");
        // Waits for queued database work to finish so the deletes above are done before the next
        // test starts.
        ServerSession.drainDatabaseThread();
        SmsApp.myContact = null;
    }

    @Test
    public void serverReceiptsEditsAndDeletesChangeTheStoredMessages() throws Exception {
        // A receipt covers every earlier own message, and a later, lower receipt takes nothing back.
        receive("{\"type\":\"delivery\",\"id\":2,\"to\":" + CHAT + ",\"from\":{\"id\":" + PEER + "}}");
        // A delivery for id 2 moves both 1 and 2 to state 2, while 3 stays at 1.
        waitFor(() -> state(1) == 2 && state(2) == 2);
        assertEquals(1, state(3));
        receive("{\"type\":\"seen\",\"id\":1,\"to\":" + CHAT + ",\"from\":{\"id\":" + PEER + "}}");
        waitFor(() -> state(1) == 3);
        // A later delivery for id 1 does not lower message 1 from its seen state 3. The one for id
        // 3 raises message 3 to 2.
        receive("{\"type\":\"delivery\",\"id\":1,\"to\":" + CHAT + ",\"from\":{\"id\":" + PEER + "}}");
        receive("{\"type\":\"delivery\",\"id\":3,\"to\":" + CHAT + ",\"from\":{\"id\":" + PEER + "}}");
        waitFor(() -> state(3) == 2);
        assertEquals(3, state(1));
        assertEquals(2, state(2));

        receive("{\"type\":\"edit\",\"id\":3,\"to\":" + CHAT + ",\"data\":\"mine 3, edited\",\"from\":{\"id\":" + ME + "}}");
        waitFor(() -> "mine 3, edited".equals(ChatDatabase.getMessage(CHAT, 3L, false, false).path));

        // Deletes by local id, yet the message then disappears from the lookup by server id 2. The
        // peer's delete of [1] removes only message 1.
        MessageController.markMessageDeleted(CHAT, localIds[2]);
        waitFor(() -> ChatDatabase.getMessage(CHAT, 2L, false, false) == null);
        receive("{\"type\":\"delete\",\"id\":[1],\"to\":" + CHAT + ",\"from\":{\"id\":" + PEER + "}}");
        waitFor(() -> ChatDatabase.getMessage(CHAT, 1L, false, false) == null);
        assertTrue(ChatDatabase.getMessage(CHAT, 3L, false, false) != null);

        // On (re)connect an own message still unsent after two minutes is marked failed; a fresh one stays pending.
        long stale = pending(4, AppUtils.now() - 180000L);
        long fresh = pending(5, AppUtils.now());
        MessageController.syncMessageStatuses();
        assertEquals(-1, SmsApp.dataManager.queryMessageById(stale).getState());
        assertEquals(-2, SmsApp.dataManager.queryMessageById(fresh).getState());
    }

    /**
     * Stores one of my messages with the given server id and date, in state -2, and returns its
     * local id.
     */
    private static long pending(long serverId, long date) {
        Message2 unsent = new Message2(CHAT);
        unsent.title = "msgText";
        unsent.path = "unsent " + serverId;
        unsent.dateValue = date;
        return ChatDatabase.insertMessage(unsent, ME, unsent.path, date, CHAT, (byte) 2, "msgText", serverId, 0L,
                null, null, null, null, -2);
    }

    private static void receive(String payload) {
        new MessageHandler(INBOX, payload);
    }

    /**
     * Returns -100 when no row exists. That value is not a state the checks expect, so a wait
     * keeps polling.
     */
    private static int state(long serverId) {
        Message2 stored = ChatDatabase.getMessage(CHAT, serverId, false, false);
        return stored == null ? -100 : stored.getState();
    }

    /**
     * Fails with "timed out" once ServerSession.WAIT_MS has passed. Each round runs the main
     * looper 50 ms and sleeps 50 ms so the handler's background work can move on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ServerSession.WAIT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
