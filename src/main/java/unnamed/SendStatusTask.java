/*
 * Runnable that sets the send status flag of a stored message, passing its groupId and serverId to
 * ChatDatabase as strings.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SendStatusTask implements Runnable {
    final boolean flag;
    final Message2 message;

    SendStatusTask(Message2 message2, boolean z) {
        this.message = message2;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatDatabase chatDatabase = SmsApp.dataManager;
        ChatDatabase.setSendStatus(String.valueOf(this.message.groupId), String.valueOf(this.message.serverId), this.flag);
    }
}
