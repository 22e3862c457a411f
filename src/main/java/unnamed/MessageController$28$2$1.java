/*
 * Task run on the controller queue that parses a server message page, stores it and can chain
 * another load request. Index 1 of the parse result is stored, choosing access$4500 when the local
 * range fromId to toId is empty and access$3500 otherwise. Index 0 goes to the load listener. When
 * index 0 is empty, the first and last server ids are logged and the task may request a further
 * page starting at fromId.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;

final class MessageController$28$2$1 implements Runnable
{
    final Result response;
    final MessageController$28$2 callback;
    
    MessageController$28$2$1(final MessageController$28$2 callback, final Result response) {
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
                // Only an empty index-0 list leads to logging the page bounds and possibly to a
                // follow-up load. A non-empty list just stores the page.
                if (((List) parseMessagesResponse.get(0)).isEmpty()) {
                    LogDispatcher.log("loadMessage", " FirstId : " + ((Message2) ((List) parseMessagesResponse.get(1)).get(0)).serverId + " LastId : " + ((Message2) ((List) parseMessagesResponse.get(1)).get(((List) parseMessagesResponse.get(1)).size() - 1)).serverId);
                    if (SmsApp.dataManager.countMessages(this.callback.outer.chatId, this.callback.fromId, this.callback.toId) == 0) {
                        MessageController.access$4500((List) parseMessagesResponse.get(1));
                    }
                    else {
                        MessageController.access$3500((List) parseMessagesResponse.get(1));
                    }
                    // A follow-up needs fromId to exceed both the conversation's last read id and
                    // 1. For example, fromId 120 with lastReadId 100 loads again from 120, while
                    // fromId 90 or fromId 1 stops the chain.
                    if (this.callback.fromId > this.callback.conversation.lastReadId & this.callback.fromId > 1L) {
                        // The follow-up reuses the same chat, mode and listener, so each chained
                        // page reports to the same listener.
                        MessageController.loadMessage(this.callback.outer.chatId, this.callback.outer.mode, this.callback.fromId, this.callback.outer.listener);
                    }
                }
                else if (SmsApp.dataManager.countMessages(this.callback.outer.chatId, this.callback.fromId, this.callback.toId) == 0) {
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
            if (this.callback.outer.chatId == ChatroomCache.getCurrentChatroomId()) {
                // Runs after success or a reported exception. The listener gets index 0, or null
                // if parsing threw, and is called only while this chat is open.
                this.callback.outer.listener.onMessagesLoaded((parseMessagesResponse != null) ? (List) parseMessagesResponse.get(0) : null);
            }
        }
    }
}
