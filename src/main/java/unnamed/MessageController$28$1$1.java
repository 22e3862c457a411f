/*
 * Task run on the controller queue that turns a server response into messages for one
 * conversation, stores them and reports back to the load listener. The parse result is a list:
 * index 1 holds the messages to store and index 0 the list handed to the listener. The store path
 * depends on whether the local database already has messages for this chat between fromId and
 * toId.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;

final class MessageController$28$1$1 implements Runnable
{
    final Result response;
    final MessageController$28$1 callback;
    
    MessageController$28$1$1(final MessageController$28$1 callback, final Result response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public final void run() {
        LogDispatcher.log("loadMessage", " response : go in post");
        List parseMessagesResponse = null;
        try {
            // The parser receives the raw JSON together with the conversation's private and pinned
            // flags, whether its type is above zero, and the cache's scroll position and loading
            // state.
            parseMessagesResponse = MessageController.parseMessagesResponse(this.response.message, this.callback.conversation.isPrivate, this.callback.conversation.isPinned, this.callback.conversation.type > 0, ChatroomCache.getScrollPosition(), this.callback.conversation.groupId, ChatroomCache.isLoading());
            LogDispatcher.log("loadMessage", " FirstId : " + ((Message2) ((List) parseMessagesResponse.get(1)).get(0)).serverId + " LastId : " + ((Message2) ((List) parseMessagesResponse.get(1)).get(((List) parseMessagesResponse.get(1)).size() - 1)).serverId);
            if (parseMessagesResponse != null) {
                // A count of zero for this chat in the fromId to toId range sends the messages
                // through access$4500. Any existing messages there send them through access$3500.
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
            // The finally block runs after success or after a logged and reported exception, so
            // the listener still hears back. It receives null if parsing threw, but only when this
            // chat is still the open one.
            LogDispatcher.log("loadMessage", "send server list");
            if (this.callback.outer.chatId == ChatroomCache.getCurrentChatroomId()) {
                this.callback.outer.listener.onMessagesLoaded((parseMessagesResponse != null) ? (List) parseMessagesResponse.get(0) : null);
            }
        }
    }
}
