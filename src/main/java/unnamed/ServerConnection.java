/*
 * Static pass-throughs to CommandSender. Each method forwards its arguments unchanged and returns
 * whatever CommandSender returns, so callers need not name CommandSender directly. The class keeps
 * no state of its own.
 */
package unnamed;

import org.json.JSONException;

/**
 * The broker command sender under the name the message store uses; every call is CommandSender's.
 */
public final class ServerConnection {
    /**
     * Private constructor, because only the static methods are meant to be used.
     */
    private ServerConnection() {
    }

    public static CommandSender getInstance() {
        return CommandSender.getInstance();
    }

    public static String nextIdentifier() {
        // getInstance is called and its result dropped before the static nextIdentifier call.
        CommandSender.getInstance();
        return CommandSender.nextIdentifier();
    }

    public static void publishJob(String msg, String type, String topic) {
        CommandSender.publishJob(msg, type, topic);
    }

    public static String sendGroupView(String id, String groupId) {
        return CommandSender.sendGroupView(id, groupId);
    }

    /**
     * A JSONException from CommandSender is passed on to the caller, as in the two user like calls
     * below.
     */
    public static String sendUserView(String serverId, long otherUserId, long messageId) throws JSONException {
        return CommandSender.sendUserView(serverId, otherUserId, messageId);
    }

    public static String sendGroupLike(String id, String groupId) {
        return CommandSender.sendGroupLike(id, groupId);
    }

    public static String sendGroupUnlike(String id, String groupId) {
        return CommandSender.sendGroupUnlike(id, groupId);
    }

    public static String sendUserLike(String id, ChatGroup chat) throws JSONException {
        return CommandSender.sendUserLike(id, chat);
    }

    public static String sendUserUnlike(String id, ChatGroup chat) throws JSONException {
        return CommandSender.sendUserUnlike(id, chat);
    }
}
