/*
 * Passes one or more messages of a chat to MessageController.access$4300, then decides whether to
 * call access$4400 for the chat. A positive serverId names one stored message. A zero id means the
 * message's extra holds a JSONArray of server ids, each applied in turn to the same message
 * object, last to first. The follow-up check runs only when the first handled id equals the chat's
 * last server id as read before the calls.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;

final class MessageController$12 implements Runnable {
    final ChatGroup val$chat;
    final Message2 val$message;
    final long val$serverId;

    MessageController$12(ChatGroup chatGroup, long j, Message2 message2) {
        this.val$chat = chatGroup;
        this.val$serverId = j;
        this.val$message = message2;
    }

    @Override
    public final void run() {
        try {
            ChatDatabase chatDatabase = SmsApp.dataManager;
            // This is read before the handling so that the later comparison sees the old last id.
            long lastServerId = ChatDatabase.getLastServerId(this.val$chat.groupId);
            long handledServerId;
            if (this.val$serverId > 0) {
                handledServerId = this.val$serverId;
                MessageController.access$4300(this.val$chat, MessageController.findMessage(this.val$chat.groupId, this.val$serverId, 0, true, true));
            } else {
                JSONArray jSONArray = (JSONArray) this.val$message.extra;
                int length = jSONArray.length();
                if (length > 0) {
                    // Reuses the one Message2, changing its server id before each call.
                    for (int length2 = length - 1; length2 >= 0; length2--) {
                        this.val$message.setServerId2(jSONArray.getLong(length2));
                        MessageController.access$4300(this.val$chat, this.val$message);
                    }
                } else {
                    MessageController.access$4300(this.val$chat, this.val$message);
                }
                handledServerId = jSONArray.getLong(0);
            }
            if (lastServerId == handledServerId) {
                ChatDatabase chatDatabase2 = SmsApp.dataManager;
                // Re-read after handling; zero means the chat has no last id left, so access$4400
                // runs at once.
                long currentLastServerId = ChatDatabase.getLastServerId(this.val$chat.groupId);
                if (currentLastServerId == 0) {
                    MessageController.access$4400(this.val$chat);
                    return;
                }
                if (this.val$serverId == 0) {
                    JSONArray jSONArray2 = (JSONArray) this.val$message.extra;
                    int length3 = jSONArray2.length();
                    boolean z = true;
                    // For an id list, access$4400 runs only if no listed id is one above the new
                    // last id. Example: a new last id of 40 with ids [42, 41] finds 41, so the
                    // call is skipped.
                    for (int i2 = 0; i2 < length3; i2++) {
                        if (currentLastServerId + 1 == jSONArray2.getInt(i2)) {
                            z = false;
                            break;
                        }
                    }
                    if (z) {
                        MessageController.access$4400(this.val$chat);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
