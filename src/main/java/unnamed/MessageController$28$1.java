/*
 * Response callback for one message load request that keeps the conversation and the requested id
 * bounds for the parsing task. A non-empty response body is handed to a MessageController$28$1$1
 * posted on the controller queue with zero delay, so parsing and storing happen there. An empty
 * body or a failure reports null to the load listener straight away.
 */
package unnamed;

import android.text.TextUtils;

final class MessageController$28$1 implements ResponseCallback
{
    final ChatGroup conversation;
    final long fromId;
    final long toId;
    final MessageController$28 outer;
    
    MessageController$28$1(final MessageController$28 outer, final ChatGroup conversation, final long fromId, final long toId) {
        this.outer = outer;
        this.conversation = conversation;
        this.fromId = fromId;
        this.toId = toId;
    }
    
    @Override
    public final void onSuccess(final Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            LogDispatcher.log("loadMessage", " response : " + result.message);
            MessageController.getQueue().postRunnable(new MessageController$28$1$1(this, result), 0L);
            return;
        }
        LogDispatcher.log("loadMessage", "server Send no response Null!!!!!!");
        // An empty body is treated like a failure: the listener gets null and nothing is stored.
        this.outer.listener.onMessagesLoaded(null);
    }
    
    @Override
    public final void onFailure(final Result result) {
        // The server text is appended only when the result and its message are present and
        // non-empty. Otherwise the log line ends at the prefix.
        LogDispatcher.log("loadMessage", "server Send ERROR" + ((result == null || result.message.isEmpty()) ? "" : result.message));
        this.outer.listener.onMessagesLoaded(null);
    }
}
