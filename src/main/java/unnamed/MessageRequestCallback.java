/*
 * Server callback for SpecificMessage loads started by LoadMessagesTask; it keeps the chat and the
 * from/to window for the later parse. A non-empty reply is handed to a ResponseRunnable on
 * MessageController's task queue, which parses and stores it there. An empty reply, or a failure,
 * ends the load by passing null to the owner's listener.
 */
package unnamed;

import android.text.TextUtils;

final class MessageRequestCallback implements ResponseCallback {
    final LoadMessagesTask owner;
    final ChatGroup chat;
    final long from;
    final long to;

    MessageRequestCallback(LoadMessagesTask loadMessagesTask, ChatGroup chatGroup, long j, long j2) {
        this.owner = loadMessagesTask;
        this.chat = chatGroup;
        this.from = j;
        this.to = j2;
    }

    @Override // unnamed.ResponseCallback
    public final void onSuccess(Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            AppLogger.log("loadMessage", " response : " + result.message);
            MessageController.getTaskQueue().postRunnable(new ResponseRunnable(this, result), 0L);
            return;
        }
        AppLogger.log("loadMessage", "server Send no response Null!!!!!!");
        this.owner.listener.setItems(null);
    }

    @Override // unnamed.ResponseCallback
    public final void onFailure(Result result) {
        // A null result still gets logged, just without server text.
        AppLogger.log("loadMessage", "server Send ERROR" + (result != null && !result.message.isEmpty() ? result.message : ""));
        this.owner.listener.setItems(null);
    }
}
