/*
 * Response callback for a load request whose parsing can chain further loads. It keeps the
 * conversation and the id bounds used by MessageController$28$2$1. A non-empty body is parsed on
 * the controller queue with zero delay. An empty body or a failure immediately gives the load
 * listener null.
 */
package unnamed;

import android.text.TextUtils;

final class MessageController$28$2 implements ResponseCallback
{
    final ChatGroup conversation;
    final long fromId;
    final long toId;
    final MessageController$28 outer;
    
    MessageController$28$2(final MessageController$28 outer, final ChatGroup conversation, final long fromId, final long toId) {
        this.outer = outer;
        this.conversation = conversation;
        this.fromId = fromId;
        this.toId = toId;
    }
    
    @Override
    public final void onSuccess(final Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            LogDispatcher.log("loadMessage", " response : " + result.message);
            MessageController.getQueue().postRunnable(new MessageController$28$2$1(this, result), 0L);
            return;
        }
        LogDispatcher.log("loadMessage", "server Send no response Null!!!!!!");
        // With no body to parse, nothing is stored and the listener receives null.
        this.outer.listener.onMessagesLoaded(null);
    }
    
    @Override
    public final void onFailure(final Result result) {
        // The server's error text is added to the log only when the result exists and its message
        // is not empty.
        LogDispatcher.log("loadMessage", "server Send ERROR" + ((result == null || result.message.isEmpty()) ? "" : result.message));
        this.outer.listener.onMessagesLoaded(null);
    }
}
