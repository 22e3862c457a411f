/*
 * Sends a new outgoing message built from a template. A deep copy of the template gets the chat, a
 * rising date, a provisional server id and pending state -2, and is saved locally before anything
 * is sent. Text goes out as a SendMessageJob. Media is either attached and queued as a
 * FileUploadJob or, for images with underLimit false, handed to ImageSaveTask after a storage
 * check. The listener hears onSent or onQueued for the real message and, on every path that does
 * not return early, a final onSent with an empty Message2.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;

final class MessageController$18 implements Runnable {
    final long val$chatId;
    final Cancellable val$mediaMsgListener;
    final String val$mimeType;
    final Message2 val$msg;
    final String val$name;
    final JSONObject val$obj;
    final String val$path;
    final int val$sendAs;
    final long val$sentTime;
    final boolean val$underLimit;
    final String val$uri;

    MessageController$18(Message2 message2, String str, long j, long j2, String str2, JSONObject jSONObject, int i, String str3, String str4, boolean z, Cancellable cancellable) {
        this.val$msg = message2;
        this.val$mimeType = str;
        this.val$chatId = j;
        this.val$sentTime = j2;
        this.val$name = str2;
        this.val$obj = jSONObject;
        this.val$sendAs = i;
        this.val$path = str3;
        this.val$uri = str4;
        this.val$underLimit = z;
        this.val$mediaMsgListener = cancellable;
    }

    @Override
    public final void run() {
        try {
            Message2 message2 = (Message2) AppUtils.deepCopy((Object) this.val$msg);
            message2.title = this.val$mimeType;
            // The date is the incremented lastSyncTime or the current time, whichever is larger.
            // Example: a lastSyncTime of 1000 with a clock of 900 gives 1001. A clock of 5000
            // gives 5000, while lastSyncTime becomes only 1001.
            long max = Math.max(SmsApp.lastSyncTime += 1L, AppUtils.currentTime());
            message2.groupId = this.val$chatId;
            message2.dateValue = max;
            message2.flags = (byte) 2;
            message2.setState2(-2);
            message2.timestamp = this.val$sentTime;
            message2.name = this.val$name;
            // The chat's last id serves as the provisional server id, or 1 when the chat has none.
            long lastIdForChat = MessageController.getLastIdForChat(this.val$chatId);
            if (lastIdForChat > 0) {
                message2.setServerId2(lastIdForChat);
            } else {
                message2.setServerId2(1L);
            }
            // For text with a JSON object, name holds the object's string form.
            if ("msgText".equals(this.val$mimeType) && this.val$obj != null) {
                message2.name = this.val$obj.toString();
            }
            message2.retries = message2.holder.id = this.val$sendAs;
            try {
                if (!TextUtils.isEmpty(this.val$path) && this.val$path.length() <= 5 && EmojiCounter.count((CharSequence) this.val$path) == 1) {
                    message2.dirtyFlag = true;
                }
            } catch (Exception e) {
            }
            if (ApiConfig.mediaTypes.contains(this.val$mimeType)) {
                try {
                    message2.contentUri = this.val$uri;
                    message2.path = this.val$path;
                    // Media that skips the image path is attached only below 524,288,000 bytes
                    // (500 × 1024 × 1024). Larger files get the toast and are still saved below,
                    // without an attachment.
                    if (this.val$underLimit || !"msgImage".equalsIgnoreCase(message2.title)) {
                        File file = new File(this.val$uri.replace("file://", ""));
                        if (Integer.parseInt(String.valueOf(file.length())) < 524288000) {
                            message2.contentUri = "file://" + this.val$uri;
                            message2.pinned = true;
                            message2.name = this.val$name;
                            AppUtils.attachFile(message2, file);
                        } else {
                            AppUtils.runOnUiThread(new MessageController$18$1(this));
                        }
                    } else {
                        // Images with underLimit false go to ImageSaveTask on the serial executor,
                        // and only if storage suffices. This path returns without saving here or
                        // calling the listener.
                        message2.sendListener = this.val$mediaMsgListener;
                        long length = 0L + new File(this.val$uri).length();
                        StorageSpaceChecker checker = new StorageSpaceChecker(length, SmsApp.appContext, ChatroomCache.getCurrentChatroomId());
                        checker.showDialog = true;
                        if (checker.hasEnoughSpace()) {
                            new ImageSaveTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Message2[]{message2});
                        }
                        // The checker's context and target are cleared once it has been used.
                        checker.context = null;
                        checker.target = null;
                        System.gc();
                        return;
                    }
                } catch (Exception e2) {
                    AppUtils.reportError();
                }
            } else {
                message2.path = this.val$path;
            }
            MessageController.saveMessage(message2);
            if (ApiConfig.mediaTypes.contains(this.val$mimeType)) {
                // A zero download id is replaced by the local id that saveMessage assigned.
                if (message2.downloadId == 0) {
                    message2.setDownloadId((int) message2.localId);
                }
                MessageController.setMessageStatus(message2, message2.downloadId);
            }
            ChatroomCache.queueMessageUpdate(this.val$chatId, message2, false);
            // The outgoing payload is a separate, minimal message: local id, send time, reply,
            // type, body, chat token and entities parsed from the body.
            Message2 message22 = new Message2();
            message22.localId = message2.localId;
            message22.timestamp = this.val$sentTime;
            // The reply the template carries goes out with the message.
            message22.replyTo = message2.replyTo;
            message22.title = this.val$mimeType;
            message22.path = message2.path;
            message22.thumbnail = AppUtils.getChatToken(ChatroomCache.getChatroom(this.val$chatId));
            message22.local = this.val$msg.local;
            if (!TextUtils.isEmpty(this.val$path)) {
                message22.attachments = AppUtils.extractEntities(this.val$path);
            }
            String json = MessageController.messageToJson(message22).toString();
            // Non-media messages with a non-empty JSON form are sent as a job and reported sent
            // right away. The listener is called here without a null check, so it must be set for
            // such sends.
            if (json.trim().length() > 0 && !ApiConfig.mediaTypes.contains(message2.title)) {
                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(json.toString(), message22.thumbnail, message22.title, message2.localId, this.val$chatId));
                this.val$mediaMsgListener.onSent(message2);
                return;
            }
            // Media starts an upload job unless UploadService already has a task named after the
            // template's download id.
            if (!UploadService.getTaskList().contains(String.valueOf(this.val$msg.downloadId))) {
                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new FileUploadJob(message2));
            }
            if (this.val$mediaMsgListener != null) {
                this.val$mediaMsgListener.onQueued(message2);
            }
        } catch (Exception e5) {
            AppUtils.reportError();
        }
        // This is also reached after an upload is queued and after any caught exception.
        if (this.val$mediaMsgListener != null) {
            this.val$mediaMsgListener.onSent(new Message2());
        }
    }
}
