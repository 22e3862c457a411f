/*
 * Pins two chats through AppUtils and checks order, storage and undo. Both chats enter
 * ChatroomCache first, then togglePin runs on each; the pinned ids come back newest first, and the
 * store holds them as a comma-separated list. Toggling again and unpinChat then empty the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pinning chats from the chat list's menu: newest pin first, kept in the pinned store, unpin and toggle undo it. */
@RunWith(RobolectricTestRunner.class)
public class PinnedConversationStoreTest {

    @Test
    public void pinAndUnpinChats() throws Exception {
        // The pinned store outlives a single test, so it is emptied first.
        PinnedConversationStore.clear();
        ChatGroup first = new ChatGroup();
        first.groupId = 8101L;
        first.title = "First";
        ChatGroup second = new ChatGroup();
        second.groupId = 8102L;
        second.title = "Second";
        ChatroomCache.addChatrooms(Arrays.asList(first, second));
        // The chat cache takes them in on its worker thread.
        TestAccounts.await(() -> ChatroomCache.getChatroomMap().containsKey(8101L) && ChatroomCache.getChatroomMap().containsKey(8102L));

        AppUtils.togglePin(8101L);
        AppUtils.togglePin(8102L);
        assertEquals(Arrays.asList(8102L, 8101L), AppUtils.getPinnedChatIds(false));
        // A pin does not make the chat a channel (isPinned is the channel flag).
        assertFalse(ChatroomCache.getChatroomMap().get(8101L).isPinned);
        // The stored string keeps the same newest-first order as getPinnedChatIds, joined by
        // commas.
        assertEquals("8102,8101", PinnedConversationStore.getString("PinnedConvs", ""));

        AppUtils.togglePin(8101L);
        assertFalse(AppUtils.isPinned(8101L));
        AppUtils.unpinChat(8102L, false);
        assertEquals(Collections.emptyList(), AppUtils.getPinnedChatIds(false));
    }
}
