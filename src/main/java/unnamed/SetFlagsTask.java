/*
 * Runnable that first runs MessageController$17 on the message and then decides whether to raise a
 * notification. The notification is built and shown on a new thread, so run returns quickly. Any
 * exception thrown while deciding or starting it is logged, not passed to the caller.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Takes in a received message; the work is MessageController$17's. A new message from someone
 * else, in a chat that is not muted and not open before the user's eyes, is then notified.
 */
final class SetFlagsTask implements Runnable {
    final Message2 message;
    /**
     * The same array object goes to MessageController$17, so anything it writes into the array is
     * seen by whoever created this task.
     */
    final boolean[] refreshChatList;

    SetFlagsTask(Message2 message, boolean[] refreshChatList) {
        this.message = message;
        this.refreshChatList = refreshChatList;
    }

    @Override
    public final void run() {
        // This runs before the notification check, so the check sees the message and chat state
        // after MessageController$17 has finished.
        new MessageController$17(message, refreshChatList).run();
        try {
            notifyMessage();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void notifyMessage() {
        ChatGroup chat = ChatroomCache.getChatroom(message.groupId);
        // The chat counts as seen only if all three hold: it is the current chatroom, the chatroom
        // screen is active and the app is in the foreground.
        boolean seen = ChatroomCache.getCurrentChatroomId() == message.groupId && ChatroomCache.isActive()
                && AppForegroundTracker.getInstance().isForeground();
        // Only messages with flags equal to 1 and a positive local id are notified, and muted or
        // seen chats never are.
        if (message.flags != 1 || message.localId <= 0 || chat.isMuted || seen) {
            return;
        }
        // A sender missing from contactsById gets a temporary ChatInfo built from the message
        // holder, with the display name falling back to the username when the name is empty.
        ChatInfo sender = SmsApp.contactsById.get(message.retries);
        if (sender == null) {
            sender = new ChatInfo();
            sender.contactName = TextUtils.isEmpty(message.holder.name) ? message.holder.username : message.holder.name;
            sender.avatarPath = message.holder.avatarLarge;
        }
        // Several unread messages are summed up in the inbox notification, one is shown as it is.
        List<Message2> unread = SmsApp.dataManager.loadUnreadMessages();
        if (unread.size() > 1) {
            new Thread(new InboxNotificationTask(SmsApp.appContext, chat.title, unread, null)).start();
            return;
        }
        new Thread(new NotificationTask(SmsApp.appContext, sender, message, sender.contactName, message.title, chat,
                message.groupId, null, false)).start();
    }
}
