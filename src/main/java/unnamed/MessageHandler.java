/*
 * Does all its work in the constructor, on the calling thread. A non-empty payload is parsed into
 * a Message2 whose title picks the branch, so database writes and the blocking group lookup happen
 * on that thread. Command replies and the switch cases end at once. Group service types may first
 * load an unknown chat and then apply membership and subscription changes. Anything left is either
 * the server's echo of an own message or a new message to queue. Results meant for screens are
 * wrapped in events and posted through this Handler, which is bound to the main looper, so only
 * those posts run on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Applies one chat payload received from the broker (any topic other than the profile, time,
 * error and member-count ones): the echo of an own message, receipts, typing, view and like
 * counts, deletes and edits, group service messages, replies to commands, and new messages.
 * Its Handler runs the UI-side effects on the main thread.
 */
public class MessageHandler extends Handler {
    static final List<String> GROUP_SERVICE_TYPES = Arrays.asList("groupCreate", "groupJoin", "groupLeave",
            "groupKick", "groupName", "groupAvatar");
    /**
     * Checked before every other type, so none of these replies is ever stored as a message.
     */
    static final List<String> COMMAND_REPLY_TYPES = Arrays.asList("groupHash", "groupIdentifier", "groupAccess",
            "description", "empty", "error");
    /** Typing statuses, in the order of their words in R.array.typing_statuses. */
    static final List<String> TYPING_STATUSES = Arrays.asList("typing", "uploadingImage", "uploadingVideo",
            "uploadingVoice", "uploadingAudio", "uploadingFile");

    private final String topic;
    /**
     * The raw payload is kept so postCommandReply can read fields the parsed message does not
     * carry, such as identifier and error.
     */
    private final String payload;

    public MessageHandler(String topic, String payload) {
        super(Looper.getMainLooper());
        this.topic = topic;
        this.payload = payload;
        // An empty or null payload leaves the handler inert: nothing is parsed, stored or posted.
        if (!TextUtils.isEmpty(payload)) {
            apply();
        }
    }

    /**
     * 0 means no own contact is loaded yet, and then a sender id of 0 counts as this user in
     * postTyping and applyGroupChange.
     */
    private static long myId() {
        return SmsApp.myContact != null ? SmsApp.myContact.id : 0;
    }

    private void apply() {
        Message2 message = MessageDatabase.parseMessageJson(topic, payload);
        String type = message.title;
        if (TextUtils.isEmpty(type)) {
            LogDispatcher.log("MessageHandler", "no type on " + topic);
            return;
        }
        if (COMMAND_REPLY_TYPES.contains(type)) {
            // Long.parseLong throws on a non-numeric path, and that exception leaves the
            // constructor.
            if ("empty".equals(type)) {
                // The server cleared this user's history of the chat up to the id it sends back.
                ChatroomCache.setDeletedTo(message.groupId, Long.parseLong(message.path));
            }
            postCommandReply(message);
            return;
        }
        switch (type) {
            case "delivery":
                MessageDatabase.setMessageState(message, 2);
                return;
            case "seen":
                MessageDatabase.setMessageState(message, 3);
                return;
            case "typing":
                postTyping(message);
                return;
            case "view":
                // The view count travels in displayMode. For example, a path of {"view":8} gives
                // 8, while an empty or unreadable path gives -1.
                message.displayMode = count(message.path, "view");
                MessageDatabase.updateViewCount(message);
                return;
            case "like":
            case "unlike":
                postLikes(message);
                return;
            case "delete":
                applyDelete(message);
                return;
            case "deleted":
                MessageDatabase.applyDeletedMessage(ChatroomCache.getChatroom(message.groupId), message);
                return;
            case "edit":
                applyEdit(message);
                return;
            case "maintenance":
                AppUtils.setMaintenance(Boolean.parseBoolean(message.path));
                return;
            default:
                break;
        }
        // A leave or kick ends the chat: one this device already dropped is not loaded again.
        boolean loaded = !"groupLeave".equals(type) && !"groupKick".equals(type) && loadUnknownChat(message.groupId);
        if (GROUP_SERVICE_TYPES.contains(type)) {
            // Read before the change is applied, so when the chat was just loaded, whatever
            // applyGroupChange does to the count is undone. For example, a freshly loaded count of
            // 10 still ends at 10.
            int count = ChatroomCache.getChatroom(message.groupId).memberCount;
            applyGroupChange(message);
            if (loaded) {
                // The count just loaded is the server's, which already holds this change.
                ChatroomCache.setMemberCount(message.groupId, count);
            }
            return;
        }
        // applyMembership returns false for groupAdmin and for a failed parse, so those payloads
        // fall through to the echo check and are stored like other messages.
        if (("groupAdmin".equals(type) || "groupRemove".equals(type)) && applyMembership(message)) {
            return;
        }
        // The client id saved under MQTT_CLIENTID marks this device. An empty stored id never
        // matches, because fallbackId must be non-empty.
        String clientId = SecurePreferences.getInstance().getString("MQTT_CLIENTID", "");
        if (message.localId > 0 && !TextUtils.isEmpty(message.fallbackId) && message.fallbackId.equals(clientId)) {
            // The server's copy of a message sent from this device: it carries the server id.
            MessageDatabase.applyReceivedMessage(message, message.groupId, message.localId, message.serverId,
                    message.dateValue, message.footer);
            return;
        }
        // Every type not matched above ends here, including types this handler does not name.
        MessageDatabase.queueMessageWithFlags(message, true);
    }

    /**
     * A chat this device does not know yet (a group it was just added to, a first message) is
     * loaded from the server's group info before its payload is stored. The payload is the chat's
     * last message, so the info's copy of it is left out and the message is stored once.
     */
    static boolean loadUnknownChat(long groupId) {
        // A cached entry whose groupId differs from the asked id counts as unknown, and so does a
        // preview. A groupId of 0 or less is never loaded.
        if (groupId <= 0 || ChatroomCache.getChatroom(groupId).groupId == groupId && !ChatroomCache.getChatroom(groupId).isPreview) {
            return false;
        }
        // Read before updateOrInsert replaces the entry, since the preview flag decides the extra
        // list work below.
        boolean preview = ChatroomCache.getChatroom(groupId).isPreview;
        try {
            // Blocks the calling thread on the HTTP request. A transport error or a non-200 code
            // returns false, so apply then does not restore the member count.
            ApiResult result = new HttpClient().getSync(ApiConfig.baseUrl + "/group/" + groupId + ".json", 0, null);
            if (result.error != null || result.code != 200) {
                return false;
            }
            JSONObject body = new JSONObject(result.message);
            // getJSONObject throws when data is missing, and the catch below turns that into
            // false.
            body.getJSONObject("data").remove("lastMessage");
            ChatGroup chat = ResponseParser.parseGroupInfoDetailed(body.toString());
            // A parse result for another group is dropped and false is returned.
            if (chat != null && chat.groupId == groupId) {
                chat.isPreview = false;
                ChatroomCache.updateOrInsert(chat, false);
                // updateOrInsert swaps a preview's map entry only: the chat list's lists get it here, and
                // the list is told again, as updateOrInsert's refresh may have reached it before.
                if (preview) {
                    ChatroomCache.addChatroom(chat);
                    AppUtils.updateChatroomView(chat);
                }
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /** A reply to a command this or another device sent; the screen that asked matches the identifier. */
    private void postCommandReply(Message2 message) {
        final MediaItem2 reply = new MediaItem2(message.groupId);
        reply.title = message.title;
        // The default identifier is the local id when one is set, else -1. An identifier field in
        // the raw payload overrides it.
        reply.path = message.localId > 0 ? String.valueOf(message.localId) : "-1";
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("identifier")) {
                reply.path = json.getString("identifier");
            }
            if ("error".equals(message.title)) {
                Object data = json.opt("data");
                // The error text comes from data.error when data is an object, otherwise from a
                // top-level error, falling back to data as a string. With neither present,
                // String.valueOf turns the null into the text null.
                reply.mime = data instanceof JSONObject ? ((JSONObject) data).optString("error") : json.optString("error", String.valueOf(data));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Set after the try, so a payload whose raw JSON fails to parse still yields a reply
        // carrying the parsed path.
        reply.description = message.path;
        post(new Runnable() {
            @Override
            public void run() {
                SmsApp.getClientConfig().post(reply);
            }
        });
    }

    private void postTyping(Message2 message) {
        if (message.holder.id == myId()) {
            return;
        }
        int code = 0;
        try {
            String status = new JSONObject(message.path).optString("status", "typing");
            // Unknown statuses map to 0, the plain typing word, because indexOf gives -1 and max
            // raises it to 0. For example, uploadingVideo gives 2, and a path that is not JSON
            // keeps 0.
            code = Math.max(0, TYPING_STATUSES.indexOf(status));
        } catch (Exception ignored) {
        }
        // As the chat list and the chat screen read it: the typing user, the chat, and the status in words.
        final Entry typing = new Entry(message.holder.id, message.groupId,
                SmsApp.appContext.getResources().getStringArray(com.pelbenix.messenger.R.array.typing_statuses)[code]);
        post(new Runnable() {
            @Override
            public void run() {
                SmsApp.getClientConfig().post(typing);
            }
        });
    }

    private void postLikes(Message2 message) {
        // Only the like count is known here, so the view count is passed as -1. A like and an
        // unlike both send the total read from path.
        final MessageUpdateEvent event = new MessageUpdateEvent(count(message.path, "like"), -1, message.groupId, message.serverId);
        post(new Runnable() {
            @Override
            public void run() {
                SmsApp.getClientConfig().post(event);
            }
        });
    }

    /** A count sent as the bare data or as data.&lt;key&gt;; -1 when there is none. */
    static int count(String data, String key) {
        // For example, " 7 " gives 7 through trim, {"like":3} with key like gives 3, and abc gives
        // -1.
        if (TextUtils.isEmpty(data)) {
            return -1;
        }
        try {
            return Integer.parseInt(data.trim());
        } catch (NumberFormatException e) {
            try {
                return new JSONObject(data).optInt(key, -1);
            } catch (Exception ignored) {
                return -1;
            }
        }
    }

    private void applyDelete(Message2 message) {
        // Only a JSON array of server ids is acted on; anything else in extra leaves the delete
        // without effect.
        if (!(message.extra instanceof JSONArray)) {
            return;
        }
        JSONArray ids = (JSONArray) message.extra;
        ChatGroup chat = ChatroomCache.getChatroom(message.groupId);
        for (int i = 0; i < ids.length(); i++) {
            Message2 deleted = new Message2();
            // Each id becomes its own placeholder message, and an entry that is not a number reads
            // as 0 through optLong.
            deleted.duration = message.groupId;
            deleted.groupId = message.groupId;
            deleted.setServerId2(ids.optLong(i));
            // A failing id is logged, and the rest of the array is still applied.
            try {
                MessageDatabase.applyDeletedMessage(chat, deleted);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void applyEdit(Message2 message) {
        // Looked up by chat and server id. When nothing is stored, the incoming payload itself
        // becomes the target, so the edit is still applied.
        Message2 stored = MessageDatabase.findMessage(message.groupId, message.serverId, 0L, false, true);
        if (stored == null) {
            stored = message;
        }
        MessageController.applyReceivedMessage(stored, message.groupId, message.serverId, message.path, 0,
                message.caption, message.category, message.description);
    }

    /**
     * Admin changes and a deleted group, which GroupServerMessageUpdater leaves out; the screen that
     * sent the command gets its reply. True when the chat is gone and the message is not stored.
     */
    private boolean applyMembership(Message2 message) {
        try {
            // The users array is read before the type is checked, so a payload without it fails
            // for groupRemove too. The error is then logged, false is returned, and apply goes on
            // to store the payload.
            JSONObject data = new JSONObject(message.path);
            JSONArray users = data.getJSONArray("users");
            if ("groupRemove".equals(message.title)) {
                // The finally block still posts the command reply even though true is returned
                // here.
                ChatSync.unsubscribeGroup(message.groupId);
                ChatroomCache.removeChatroom(message.groupId);
                return true;
            }
            for (int i = 0; i < users.length(); i++) {
                // Every listed user gets an admin row with the same admin flag. The own user's
                // role in the cached chat becomes 1 or 0 to match.
                int id = users.getJSONObject(i).getInt("id");
                ChatDatabase.addAdmin(new GroupAdminEntry(message.groupId, id, data.optBoolean("admin")));
                if (id == myId()) {
                    ChatroomCache.getChatroom(message.groupId).role = data.optBoolean("admin") ? 1 : 0;
                }
            }
            // Stored as its event row, as GroupServerMessageUpdater stores the other group events.
            message.flags = 3;
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            postCommandReply(message);
        }
        return false;
    }

    private void applyGroupChange(Message2 message) {
        long me = myId();
        // Without a users array, the change counts as about this user only when this user sent it.
        boolean aboutMe = message.holder.id == me;
        try {
            // A path that is not JSON throws and is ignored, which keeps the sender-based answer.
            JSONObject data = TextUtils.isEmpty(message.path) ? null : new JSONObject(message.path);
            JSONArray users = data != null ? data.optJSONArray("users") : null;
            if (users != null) {
                // The sender of a join or kick is the one who added or removed the users, not one of them.
                aboutMe = false;
                for (int i = 0; i < users.length(); i++) {
                    Object user = users.get(i);
                    // Users come either as objects with an id or as bare numbers.
                    long id = user instanceof JSONObject ? ((JSONObject) user).optLong("id") : users.optLong(i);
                    if (id == me) {
                        aboutMe = true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Only this user's own joins and removals change broker subscriptions, and only for
        // positive chat ids. For example, a groupKick listing this user's id unsubscribes the
        // chat.
        if (aboutMe && message.groupId > 0) {
            if ("groupCreate".equals(message.title) || "groupJoin".equals(message.title)) {
                ChatSync.subscribeGroup(message.groupId);
            } else if ("groupLeave".equals(message.title) || "groupKick".equals(message.title)) {
                ChatSync.unsubscribeGroup(message.groupId);
            }
        }
        // Runs in every case, on this same thread, after the subscription change.
        new GroupServerMessageUpdater(message).run();
    }
}
