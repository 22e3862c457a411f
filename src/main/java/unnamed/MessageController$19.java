/*
 * Resends an existing message to a chat. A deep copy is sized, dated, given pending state -2 and a
 * provisional server id, then saved, shown in the chat entry and queued as a SendMessageJob.
 * Unlike MessageController$18 there is no file handling, and media types are queued through the
 * same job.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$19 implements Runnable {
    final long val$chatId;
    final Cancellable val$mediaMsgListener;
    final Message2 val$msg;
    final int val$sendAs;

    MessageController$19(Message2 message2, long j, int i, Cancellable cancellable) {
        this.val$msg = message2;
        this.val$chatId = j;
        this.val$sendAs = i;
        this.val$mediaMsgListener = cancellable;
    }

    @Override
    public final void run() {
        try {
            Message2 message2 = (Message2) AppUtils.deepCopy((Object) this.val$msg);
            int[] size = AppUtils.calculateMediaSize(message2, (int) (AppUtils.displaySize.x * 0.6), (int) (AppUtils.displaySize.x * 0.8), (int) (AppUtils.displaySize.y * 0.2), (int) (AppUtils.displaySize.y * 0.7));
            message2.retryCount = size[0];
            message2.priority = size[1];
            // The date follows the same rule as in MessageController$18: the larger of the
            // incremented lastSyncTime and the current time.
            long max = Math.max(SmsApp.lastSyncTime += 1L, AppUtils.currentTime());
            message2.groupId = this.val$chatId;
            message2.dateValue = max;
            message2.flags = (byte) 2;
            // updateState receives the original server and local ids along with -2; footer is then
            // cleared.
            message2.updateState(-2, this.val$msg.serverId, this.val$msg.localId);
            message2.footer = "";
            // The chat's last id, or 1 when the chat has none, becomes the provisional server id.
            long lastIdForChat = MessageController.getLastIdForChat(this.val$chatId);
            if (lastIdForChat > 0) {
                message2.setServerId2(lastIdForChat);
            } else {
                message2.setServerId2(1L);
            }
            try {
                if (!TextUtils.isEmpty(this.val$msg.path) && this.val$msg.path.length() <= 5 && EmojiCounter.count((CharSequence) this.val$msg.path) == 1) {
                    message2.dirtyFlag = true;
                }
            } catch (Exception e) {
            }
            message2.thumbnail = AppUtils.getChatToken(ChatroomCache.getChatroom(this.val$chatId));
            message2.local = this.val$msg.local;
            if (!TextUtils.isEmpty(this.val$msg.path)) {
                message2.attachments = AppUtils.extractEntities(this.val$msg.path);
            }
            MessageController.saveMessage(message2);
            ChatroomCache.queueMessageUpdate(this.val$chatId, message2, false);
            String json = MessageController.messageToJson(message2).toString();
            // Both branches queue the same job. Non-media messages also call onSent with the copy
            // and return; media continues to the final onSent with an empty Message2.
            if (json.trim().length() > 0 && !ApiConfig.mediaTypes.contains(message2.title)) {
                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(json.toString(), message2.thumbnail, message2.title, message2.localId, this.val$chatId));
                this.val$mediaMsgListener.onSent(message2);
                return;
            }
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(json.toString(), message2.thumbnail, message2.title, message2.localId, this.val$chatId));
        } catch (Exception e2) {
            AppUtils.reportError();
        }
        // This is reached for media and after any caught exception.
        if (this.val$mediaMsgListener != null) {
            this.val$mediaMsgListener.onSent(new Message2());
        }
    }
}
