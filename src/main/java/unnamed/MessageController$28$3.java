/*
 * Response callback for a load request that can chain loads toward the latest message. It carries
 * the conversation and the id range into MessageController$28$3$1. A non-empty response body is
 * parsed on the controller queue with no delay. An empty body or any failure sends null straight
 * to the load listener.
 */
package unnamed;

import android.text.TextUtils;

final class MessageController$28$3 implements ResponseCallback
{
    final ChatGroup conversation;
    final long fromId;
    final long toId;
    final MessageController$28 outer;
    
    MessageController$28$3(final MessageController$28 outer, final ChatGroup conversation, final long fromId, final long toId) {
        this.outer = outer;
        this.conversation = conversation;
        this.fromId = fromId;
        this.toId = toId;
    }
    
    @Override
    public final void onSuccess(final Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            LogDispatcher.log("loadMessage", " response : " + result.message);
            MessageController.getQueue().postRunnable(new MessageController$28$3$1(this, result), 0L);
            return;
        }
        LogDispatcher.log("loadMessage", "server Send no response Null!!!!!!");
        // An empty body means nothing is parsed or stored, and the listener is told null.
        this.outer.listener.onMessagesLoaded(null);
    }
    
    @Override
    public final void onFailure(final Result result) {
        // The log line includes the server text only when the result and a non-empty message
        // exist.
        LogDispatcher.log("loadMessage", "server Send ERROR" + ((result == null || result.message.isEmpty()) ? "" : result.message));
        this.outer.listener.onMessagesLoaded(null);
    }
}
