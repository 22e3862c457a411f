/*
 * Task run on the controller queue that parses one server message page, stores it and reports to
 * the load listener, with no follow-up request. Index 1 of the parse result is stored, choosing
 * access$4500 when the local database has no messages for this chat between fromId and toId and
 * access$3500 otherwise. Index 0 goes to the listener.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;

final class MessageController$28$4$1 implements Runnable
{
    final Result response;
    final MessageController$28$4 callback;
    
    MessageController$28$4$1(final MessageController$28$4 callback, final Result response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", " response : go in post");
        List parseMessagesResponse = null;
        try {
            parseMessagesResponse = MessageController.parseMessagesResponse(this.response.message, this.callback.conversation.isPrivate, this.callback.conversation.isPinned, this.callback.conversation.type > 0, ChatroomCache.getScrollPosition(), this.callback.conversation.groupId, ChatroomCache.isLoading());
            if (parseMessagesResponse != null) {
                // The range count picks the store path: zero existing messages uses access$4500,
                // and one or more uses access$3500.
                if (SmsApp.dataManager.countMessages(this.callback.outer.chatId, this.callback.fromId, this.callback.toId) == 0) {
                    MessageController.access$4500((List) parseMessagesResponse.get(1));
                }
                else {
                    MessageController.access$3500((List) parseMessagesResponse.get(1));
                }
            }
        }
        catch (JSONException ex) {
            LogDispatcher.log("loadMessage", " JSONException : " + ex.toString());
            ErrorLogger.report(ex);
        }
        catch (Exception ex) {
            LogDispatcher.log("loadMessage", " Exception : " + ex.toString());
            ErrorLogger.report(ex);
        }
        finally {
            LogDispatcher.log("loadMessage", "send server list");
            // Runs even after a logged and reported exception. The listener gets index 0, or null
            // if parsing threw, and only when the chat is still open.
            if (this.callback.outer.chatId == ChatroomCache.getCurrentChatroomId()) {
                this.callback.outer.listener.onMessagesLoaded((parseMessagesResponse != null) ? (List) parseMessagesResponse.get(0) : null);
            }
        }
    }
}
