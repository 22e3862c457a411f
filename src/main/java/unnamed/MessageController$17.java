/*
 * Files a received message: it normalises the fields, inserts the message into the database and
 * updates the chat entry. When its chat is open, the message is also sized, given contact and
 * media data, appended to the loaded list and marked seen or unread. When another chat is open,
 * only the unread badge, the insert and the chat entry change. The shared boolean array is only
 * tested for null here.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

final class MessageController$17 implements Runnable {
    final boolean[] val$refreshChatlist;
    final Message2 val$theMessage;

    MessageController$17(Message2 message2, boolean[] zArr) {
        this.val$theMessage = message2;
        this.val$refreshChatlist = zArr;
    }

    @Override
    public final void run() {
        try {
            // Flags are set as follows: hidden gives 4, an existing 3 is kept, a message from the
            // own account gives 2, and anything else gets 1.
            this.val$theMessage.flags = this.val$theMessage.hidden ? (byte) 4 : this.val$theMessage.flags == 3 ? this.val$theMessage.flags : SmsApp.myContact.id == this.val$theMessage.holder.id ? (byte) 2 : (byte) 1;
            this.val$theMessage.setState2(1);
            // groupId comes from duration, and retries from the holder's id; later checks compare
            // retries with the own id.
            this.val$theMessage.groupId = this.val$theMessage.duration;
            this.val$theMessage.retries = this.val$theMessage.holder.id;
            this.val$theMessage.path = this.val$theMessage.path != null ? this.val$theMessage.path.trim() : null;
            // sortOrder is 1 when the chat's type is positive and 0 otherwise.
            if (ChatroomCache.getChatroom(this.val$theMessage.groupId).type > 0) {
                this.val$theMessage.sortOrder = 1;
            } else {
                this.val$theMessage.sortOrder = 0;
            }
            // A selected message in a chat that has no title loads the title from the database.
            if (this.val$theMessage.selected && TextUtils.isEmpty(ChatroomCache.getChatroom(this.val$theMessage.groupId).title)) {
                ChatGroup chatroom = ChatroomCache.getChatroom(this.val$theMessage.groupId);
                ChatDatabase chatDatabase = SmsApp.dataManager;
                chatroom.title = ChatDatabase.getChatTitle(this.val$theMessage.groupId);
            }
            if (ChatroomCache.getCurrentChatroomId() == this.val$theMessage.groupId) {
                if ("msgImage".equals(this.val$theMessage.title) || "msgVideo".equals(this.val$theMessage.title) || "msgGif".equals(this.val$theMessage.title)) {
                    // Image, video and GIF bubbles are sized within 60 to 80 percent of display
                    // width and 20 to 70 percent of display height. A zero in either result falls
                    // back to 100 by 100.
                    int[] size = AppUtils.calculateMediaSize(this.val$theMessage, (int) (AppUtils.displaySize.x * 0.6), (int) (AppUtils.displaySize.x * 0.8), (int) (AppUtils.displaySize.y * 0.2), (int) (AppUtils.displaySize.y * 0.7));
                    this.val$theMessage.retryCount = size[0];
                    this.val$theMessage.priority = size[1];
                    if (this.val$theMessage.retryCount == 0 || this.val$theMessage.priority == 0) {
                        this.val$theMessage.retryCount = 100;
                        this.val$theMessage.priority = 100;
                    }
                }
                Message2 message2 = this.val$theMessage;
                ChatDatabase chatDatabase2 = SmsApp.dataManager;
                // The insert runs on this thread, and its return value becomes the local id used
                // by the status update below.
                message2.localId = ChatDatabase.insertMessage(this.val$theMessage, this.val$theMessage.holder.id, this.val$theMessage.path, this.val$theMessage.dateValue, this.val$theMessage.duration, this.val$theMessage.flags, this.val$theMessage.title, this.val$theMessage.serverId, this.val$theMessage.timestamp, this.val$theMessage.author, this.val$theMessage.category, this.val$theMessage.footer, this.val$theMessage.description, this.val$theMessage.getState());
                // unreadSeparatorId only moves forward.
                if (this.val$theMessage.serverId > MessageController.unreadSeparatorId) {
                    MessageController.unreadSeparatorId = this.val$theMessage.serverId;
                }
                if (this.val$theMessage.flags == 3) {
                    this.val$theMessage.spannedTitle = new ServiceMessageFormatter().formatMessage(ChatroomCache.getChatroom(this.val$theMessage.groupId), this.val$theMessage);
                }
                ChatInfo chatInfo = SmsApp.contactsById.get(this.val$theMessage.retries);
                if (chatInfo != null) {
                    this.val$theMessage.recipient = chatInfo.profile;
                    this.val$theMessage.sender = TextUtils.isEmpty(chatInfo.nickname) ? chatInfo.displayName : chatInfo.nickname;
                }
                try {
                    // A path of at most five characters that counts as exactly one emoji sets
                    // dirtyFlag. A null path throws here, and the exception is ignored.
                    if (this.val$theMessage.path.length() <= 5 && EmojiCounter.count((CharSequence) this.val$theMessage.path) == 1) {
                        this.val$theMessage.dirtyFlag = true;
                    }
                } catch (Exception e) {
                }
                if (ApiConfig.mediaTypes.contains(this.val$theMessage.title)) {
                    try {
                        // Media messages carry JSON in path; its "path" field becomes message, and
                        // preloadAudio is called. A path that is not JSON skips all of this
                        // quietly.
                        this.val$theMessage.message = new JSONObject(this.val$theMessage.path).getString("path");
                        this.val$theMessage.paused = true;
                        AudioPlaybackManager.getInstance().preloadAudio(this.val$theMessage, this.val$theMessage.groupId);
                    } catch (Exception e2) {
                    }
                }
                // The message does not continue the loaded list: only update the chat entry
                if (!MessageController.getCurrentMessages().isEmpty() && MessageController.getLastMessage().serverId != ChatroomCache.getCurrentChatroom().info.serverId && ((Message2) MessageController.getCurrentMessages().get(MessageController.getCurrentMessages().size() - 1)).serverId + 1 != this.val$theMessage.serverId) {
                    // Example: the loaded list ends at 50 while the chat's latest is 60, so a new
                    // id of 61 is not 51 and nothing is appended. The check is skipped when the
                    // list is empty or when getLastMessage already carries the chat's latest
                    // server id.
                    ChatroomCache.queueMessageUpdate(this.val$theMessage.groupId, this.val$theMessage, false);
                    return;
                }
                MessageController.addMessage(this.val$theMessage);
                SmsApp.getClientConfig().post(this.val$theMessage);
                ChatroomCache.queueMessageUpdate(this.val$theMessage.groupId, this.val$theMessage, false);
                // Messages from others only. If the chat is active and the screen is on, the
                // message is marked seen (status 3), the read marker moves, seen state is synced
                // and a view receipt is sent. Otherwise it gets status 6 and may raise the badge.
                if (this.val$theMessage.retries != SmsApp.myContact.id) {
                    if (ChatroomCache.isActive() && SmsApp.isScreenOn) {
                        MessageController.queueStatusUpdate(ChatroomCache.getCurrentChatroomId(), this.val$theMessage.localId, 0, 3);
                        ChatroomCache.updateLastRead(ChatroomCache.getCurrentChatroomId(), this.val$theMessage.serverId);
                        if (!ChatroomCache.getCurrentChatroom().isPrivate && !ChatroomCache.getCurrentChatroom().isPinned) {
                            // Private or pinned chats sync by the group id cast to int; all others
                            // sync by the chat's chatId.
                            AppUtils.syncSeen(this.val$theMessage.groupId, this.val$theMessage.serverId, ChatroomCache.getChatroom(this.val$theMessage.groupId).chatId, false);
                        } else {
                            AppUtils.syncSeen(this.val$theMessage.groupId, this.val$theMessage.serverId, (int) this.val$theMessage.groupId, true);
                        }
                        MessageController.sendViewReceipt(ChatroomCache.getChatroom(this.val$theMessage.groupId), this.val$theMessage, Boolean.valueOf(true));
                    } else {
                        MessageController.queueStatusUpdate(ChatroomCache.getCurrentChatroomId(), this.val$theMessage.localId, 0, 6);
                        // The badge rises only when the array is non-null, the group id is
                        // positive and the flags are 1 or 3.
                        if (!(this.val$refreshChatlist == null || this.val$theMessage.groupId <= 0 || (this.val$theMessage.flags != 1 && this.val$theMessage.flags != 3))) {
                            ChatroomCache.getChatroom(this.val$theMessage.groupId).updateBadgeCount(1);
                        }
                    }
                }
                // A category or a description adds a companion entry with flags 11 after the
                // message, sharing its server id and local id. starred marks a category, and
                // locked marks a description.
                if (!(TextUtils.isEmpty(this.val$theMessage.category) && TextUtils.isEmpty(this.val$theMessage.description))) {
                    Message2 message22 = new Message2();
                    message22.author = this.val$theMessage.author;
                    message22.flags = 11;
                    message22.setServerId2(this.val$theMessage.serverId);
                    message22.title = this.val$theMessage.title;
                    message22.dateValue = this.val$theMessage.dateValue;
                    if (this.val$theMessage.hidden) {
                        message22.hidden = true;
                    } else {
                        message22.hidden = false;
                    }
                    if (!TextUtils.isEmpty(this.val$theMessage.category)) {
                        message22.category = this.val$theMessage.category;
                        message22.starred = true;
                        message22.localId = this.val$theMessage.localId;
                    }
                    if (!TextUtils.isEmpty(this.val$theMessage.description)) {
                        message22.description = this.val$theMessage.description;
                        message22.locked = true;
                        message22.localId = this.val$theMessage.localId;
                    }
                    MessageController.addMessage(message22);
                }
                return;
            }
            // Outside the open chat, a received message raises the badge when it has flags 1, or
            // when it is a service message (3) not sent by the own account.
            if (this.val$theMessage.flags == 1 || (this.val$theMessage.flags == 3 && this.val$theMessage.retries != SmsApp.myContact.id)) {
                ChatroomCache.getChatroom(this.val$theMessage.groupId).updateBadgeCount(1);
            }
            Message2 message23 = this.val$theMessage;
            ChatDatabase chatDatabase3 = SmsApp.dataManager;
            message23.localId = ChatDatabase.insertMessage(this.val$theMessage, this.val$theMessage.holder.id, this.val$theMessage.path, this.val$theMessage.dateValue, this.val$theMessage.duration, this.val$theMessage.flags, this.val$theMessage.title, this.val$theMessage.serverId, this.val$theMessage.timestamp, this.val$theMessage.author, this.val$theMessage.category, this.val$theMessage.footer, this.val$theMessage.description, this.val$theMessage.getState());
            // The last argument is true only for messages from the own account.
            ChatroomCache.queueMessageUpdate(this.val$theMessage.groupId, this.val$theMessage, SmsApp.myContact.id == this.val$theMessage.holder.id);
        } catch (Exception e3) {
            ErrorLogger.log(e3);
        }
    }
}
