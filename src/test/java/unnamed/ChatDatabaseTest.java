/*
 * Writes chats and messages through ChatDatabase and reads them back through the data manager. The
 * checks cover list order and paging, unread counts, read markers, muting, receipts, deleted
 * messages and clearing. Each test takes a fresh base from the clock and uses chat ids base+1 to
 * base+6, and tearDown deletes exactly those.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's SQLite store as the chat list, the chat screen and the receipts read it. */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    private static final byte IN = 1;
    private static final byte OUT = 2;
    private long base;

    @Before
    public void setUp() {
        // The store outlives a test in the same process; each test uses chat ids of its own.
        base = System.nanoTime() % 1000000000L * 10;
    }

    @After
    public void tearDown() {
        for (long id = base + 1; id <= base + 6; id++) {
            ChatDatabase.deleteChat(id, "");
        }
    }

    @Test
    public void chatListIsNewestFirstAndCountsUnreadChats() {
        long old = base + 1;
        long fresh = base + 2;
        long middle = base + 3;
        // The count is taken first because other chats already in the shared store may be unread;
        // later checks compare against it.
        int unreadBefore = ChatDatabase.countUnread();
        chat(old, "Old");
        chat(fresh, "Fresh");
        chat(middle, "Middle");
        // Old gets 100 messages dated 1001 to 1100, fresh ends at 5001 and middle at 3000, so
        // newest-first order is fresh, middle, old.
        for (long id = 1; id <= 100; id++) {
            message(old, id, IN, 1000 + id);
        }
        message(fresh, 1, IN, 5000);
        message(fresh, 2, IN, 5001);
        message(middle, 7, IN, 3000);
        for (long chat : new long[]{old, fresh, middle}) {
            ChatDatabase.refreshChat(chat);
        }

        // With 2 as the second argument only the first two chats come back. With 0 there every
        // chat does, and it is then filtered to these three with their order kept.
        List<Long> firstPage = SmsApp.dataManager.queryChatrooms(0, 2, 0L, -1L, "", "", "", 0, null);
        assertEquals(List.of(fresh, middle), firstPage);
        List<Long> all = new ArrayList<>(SmsApp.dataManager.queryChatrooms(0, 0, 0L, -1L, "", "", "", 0, null));
        all.retainAll(List.of(old, fresh, middle));
        assertEquals(List.of(fresh, middle, old), all);

        // Each of the three chats has unread incoming messages, so each adds one to the count.
        assertEquals(unreadBefore + 3, ChatDatabase.countUnread());
        // With message 1 read, the separator points at message 2, the first unread one; once the
        // whole chat is read it is 0.
        ChatDatabase.updateLastRead(fresh, 1);
        assertEquals(2, SmsApp.dataManager.queryUnreadSeparatorId(fresh));
        ChatDatabase.readChat(fresh);
        assertEquals(0, SmsApp.dataManager.queryUnreadSeparatorId(fresh));
        // Fresh is now read and old is muted, so only middle still counts.
        ChatDatabase.setMute(old, true);
        assertEquals(unreadBefore + 1, ChatDatabase.countUnread());

        // Deleting a chat removes its title, its messages and its share of the unread count, and
        // leaves the other chats alone.
        ChatDatabase.deleteChat(middle, "");
        assertNull(ChatDatabase.getChatTitle(middle));
        assertTrue(SmsApp.dataManager.loadMessagesByChatId(middle).isEmpty());
        assertEquals(unreadBefore, ChatDatabase.countUnread());
        assertEquals("Old", ChatDatabase.getChatTitle(old));
    }

    @Test
    public void messagesReadBackInOrderWithReceiptsAndDeletes() {
        long chat = base + 5;
        chat(chat, "Chat");
        // Messages are stored out of order, plus one in another chat, yet loading returns this
        // chat's messages as 1, 2, 3.
        message(chat, 3, OUT, 103);
        message(chat, 1, IN, 101);
        message(chat, 2, OUT, 102);
        message(chat + 1, 4, IN, 104);

        List<Long> ids = new ArrayList<>();
        for (Message2 m : SmsApp.dataManager.loadMessagesByChatId(chat)) {
            ids.add(m.serverId);
            assertEquals("text " + m.serverId, m.path);
        }
        assertEquals(List.of(1L, 2L, 3L), ids);
        assertEquals(3L, ChatDatabase.getLastServerId(chat));

        // After a delivered receipt for 3 and a seen receipt for 2, outgoing message 2 has state 3
        // and outgoing message 3 has state 2. Incoming message 1 keeps state 1.
        ChatDatabase.markDelivered(chat, 3);
        ChatDatabase.markSeen(chat, 2);
        assertEquals(3, ChatDatabase.getMessage(chat, 2L, true, false).getState());
        assertEquals(2, ChatDatabase.getMessage(chat, 3L, true, false).getState());
        assertEquals(1, ChatDatabase.getMessage(chat, 1L, true, false).getState());

        // A deleted message is returned only when getMessage's last argument is true, and it drops
        // out of the loaded list.
        SmsApp.dataManager.markMessageDeleted(chat, 2);
        assertNull(ChatDatabase.getMessage(chat, 2L, false, false));
        assertNotNull(ChatDatabase.getMessage(chat, 2L, false, true));
        ids.clear();
        for (Message2 m : SmsApp.dataManager.loadMessagesByChatId(chat)) {
            ids.add(m.serverId);
        }
        assertEquals(List.of(1L, 3L), ids);

        // Clearing removes the messages but keeps the chat's title, and the message stored under
        // chat+1 remains.
        ChatDatabase.clearChat(chat);
        assertTrue(SmsApp.dataManager.loadMessagesByChatId(chat).isEmpty());
        assertEquals("Chat", ChatDatabase.getChatTitle(chat));
        assertEquals(1, SmsApp.dataManager.loadMessagesByChatId(chat + 1).size());
    }

    private static void chat(long groupId, String title) {
        ChatGroup chat = new ChatGroup();
        chat.groupId = groupId;
        chat.title = title;
        ChatDatabase.updateOrInsertChatroom(groupId, chat);
    }

    /** Stores a message; its date is far ahead, so these chats come before any others in the store. */
    private static void message(long chatId, long serverId, byte flags, long date) {
        Message2 m = new Message2();
        // The third argument is what the load check later reads back as the message's path.
        ChatDatabase.insertMessage(m, flags == IN ? 7 : 1, "text " + serverId, 9000000000000L + date, chatId, flags, "msgText", serverId,
                0L, null, null, null, null, 1);
    }
}
