/*
 * Edits a message's text, applies the edit to the local copy through applyReceivedMessage, tells
 * the listener, then queues an "edit" job carrying the new body. The chat id and token come from
 * the currently open chat, not from the message.
 */
package unnamed;

import org.json.JSONObject;

final class MessageController$20 implements Runnable {
    final Cancellable val$listener;
    final Message2 val$msg;
    final String val$text;

    MessageController$20(Message2 message2, String str, Cancellable cancellable) {
        this.val$msg = message2;
        this.val$text = str;
        this.val$listener = cancellable;
    }

    @Override
    public final void run() {
        try {
            // A text message takes the text as its whole body. Any other type must hold JSON in
            // path, whose "desc" field takes the text, so a non-JSON path throws, is reported and
            // sends nothing.
            if ("msgText".equalsIgnoreCase(this.val$msg.title)) {
                this.val$msg.path = this.val$text;
                this.val$msg.name = null;
            } else {
                JSONObject jSONObject = new JSONObject(this.val$msg.path);
                jSONObject.put("desc", this.val$text);
                this.val$msg.name = this.val$text;
                this.val$msg.path = jSONObject.toString();
            }
            MessageController.applyReceivedMessage(this.val$msg, ChatroomCache.getCurrentChatroomId(), this.val$msg.serverId, this.val$msg.path, this.val$msg.expiresAt, this.val$msg.name, this.val$msg.category, this.val$msg.description);
            if (this.val$listener != null) {
                this.val$listener.onSent(this.val$msg);
            }
            // The edit payload carries only the local id, server id, type "edit", new body and
            // chat token.
            Message2 message2 = new Message2();
            message2.localId = this.val$msg.localId;
            message2.setServerId2(this.val$msg.serverId);
            message2.title = "edit";
            message2.path = this.val$msg.path;
            message2.thumbnail = AppUtils.getChatToken(ChatroomCache.getCurrentChatroom());
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message2), message2.thumbnail, message2.title, this.val$msg.serverId, ChatroomCache.getCurrentChatroomId()));
        } catch (Exception e) {
            AppUtils.reportError();
        }
    }
}
