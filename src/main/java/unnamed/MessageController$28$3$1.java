/*
 * Task run on the controller queue that parses a server message page, stores it and may chain a
 * load toward the conversation's last message. Index 1 of the parse result is stored, choosing
 * access$4500 when no local messages exist between fromId and toId and access$3500 otherwise.
 * Index 0 is passed to the load listener. A follow-up is considered only when index 0 is empty.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONException;

final class MessageController$28$3$1 implements Runnable
{
    final Result response;
    final MessageController$28$3 callback;
    
    MessageController$28$3$1(final MessageController$28$3 callback, final Result response) {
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
                // If the index-0 list is not empty, the page is stored and no further load is
                // requested.
                if (((List) parseMessagesResponse.get(0)).isEmpty()) {
                    if (SmsApp.dataManager.countMessages(this.callback.outer.chatId, this.callback.fromId, this.callback.toId) == 0) {
                        MessageController.access$4500((List) parseMessagesResponse.get(1));
                    }
                    else {
                        MessageController.access$3500((List) parseMessagesResponse.get(1));
                    }
                    // More is loaded while toId is below the conversation info's lastMessageId.
                    // For example, toId 200 with lastMessageId 250 loads again from 200, while
                    // toId 250 ends the chain.
                    if (this.callback.toId < this.callback.conversation.info.lastMessageId) {
                        // The next request starts at toId and keeps the chat, mode and listener,
                        // so results keep reaching the same listener.
                        MessageController.loadMessage(this.callback.outer.chatId, this.callback.outer.mode, this.callback.toId, this.callback.outer.listener);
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
                // if parsing threw, and only while this chat is current.
                this.callback.outer.listener.onMessagesLoaded((parseMessagesResponse != null) ? (List) parseMessagesResponse.get(0) : null);
            }
        }
    }
}
