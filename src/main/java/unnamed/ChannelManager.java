/*
 * Forwards every chat lookup and message queue call to ChatroomCache unchanged, so it holds no
 * state of its own and all shared state lives in the cache. The only calls it adapts are the load
 * callback, passed on as a method reference to the listener, and the category removal, which goes
 * to CategoryController instead.
 */
package unnamed;

/**
 * The chat lookups MessageDatabase and its adapters use; ChatroomCache holds the chats.
 */
public final class ChannelManager {

    /**
     * Private, since only the static methods are used and no instance is ever made.
     */
    private ChannelManager() {
    }

    public static ChatGroup getChatroom(long groupId) {
        return ChatroomCache.getChatroom(groupId);
    }

    public static ChatGroup getChatroomByUserId(int userId) {
        return ChatroomCache.getChatroomByUserId(userId);
    }

    public static ChatGroup getCurrentChatroom() {
        return ChatroomCache.getCurrentChatroom();
    }

    public static long getCurrentChatroomId() {
        return ChatroomCache.getCurrentChatroomId();
    }

    public static long getScrollPosition() {
        return ChatroomCache.getScrollPosition();
    }

    public static boolean isLoading() {
        return ChatroomCache.isLoading();
    }

    public static void loadChatroomByHash(String hash, LoadListener listener) {
        // listener::onIdsLoaded is evaluated here, so a null listener throws NullPointerException
        // at once rather than when the load ends.
        ChatroomCache.loadChatroomByHash(hash, listener::onIdsLoaded);
    }

    public static void queueMessageSave(long groupId, Message2 message, boolean commit, boolean refresh) {
        ChatroomCache.queueMessageRefresh(groupId, message, commit, refresh);
    }

    public static void queueMessageUpdate(long groupId, Message2 message, boolean commit) {
        ChatroomCache.queueMessageUpdate(groupId, message, commit);
    }

    /**
     * Sorts the chat into the category again on the chat worker thread.
     */
    /** The chat list menu's "Remove from category" (DialogConfirmCallback): the chat leaves the user's category. */
    public static void refreshChatroomAsync(Object categoryId, long groupId) {
        // categoryId must be a Number: anything else throws ClassCastException and null throws
        // NullPointerException.
        CategoryController.removeFromCategory(((Number) categoryId).longValue(), groupId);
    }

    public static void setActive(boolean active) {
        ChatroomCache.setActive(active);
    }
}
