/*
 * Runs on MessageController's task queue for a MessageRequestCallback and turns the server reply
 * into messages. It parses the reply using the chat's private, pinned and type settings and the
 * cache's scroll and loading state. It then stores the parsed messages one of two ways, chosen by
 * whether ChatDatabase already holds any in the request window. Finally it hands the display list
 * to the listener, but only if that chat is still the current chatroom.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;

final class ResponseRunnable implements Runnable {
    final MessageRequestCallback owner;
    final Result response;

    ResponseRunnable(MessageRequestCallback messageRequestCallback, Result result) {
        this.owner = messageRequestCallback;
        this.response = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppLogger.log("loadMessage", " response : go in post");
        List<List<Message2>> list = null;
        try {
            // The parse gives two lists: index 0 goes to the listener and index 1 is written to
            // storage.
            list = MessageController.parseMessagesResponse(this.response.message, this.owner.chat.isPrivate, this.owner.chat.isPinned, this.owner.chat.type > 0, ChatroomCache.getScrollPosition(), this.owner.chat.groupId, ChatroomCache.isLoading());
            if (list != null) {
                ChatDatabase chatDatabase = SmsApp.dataManager;
                // A count of zero in from..to picks access$4500 for the stored list; any existing
                // row in the window picks access$3500.
                if (ChatDatabase.countMessages(this.owner.owner.chatId, this.owner.from, this.owner.to) == 0) {
                    MessageController.access$4500(list.get(1));
                } else {
                    MessageController.access$3500(list.get(1));
                }
            }
        } catch (JSONException e) {
            AppLogger.log("loadMessage", " JSONException : " + e.toString());
            CrashReporter.logException(e);
        } catch (Exception e2) {
            AppLogger.log("loadMessage", " Exception : " + e2.toString());
            CrashReporter.logException(e2);
        } finally {
            // the server result is delivered only while the chat is still open
            AppLogger.log("loadMessage", "send server list");
            if (this.owner.owner.chatId == ChatroomCache.getCurrentChatroomId()) {
                // If storing throws after a parse that succeeded, list is already set, so the
                // parsed items are still delivered.
                this.owner.owner.listener.setItems(list != null ? list.get(0) : null);
            }
        }
    }
}
