/*
 * Singleton over MessageDatabase for the open chat's in-memory messages in currentMessages and
 * their stored copies. Lookups and loads are posted as runnables to the message task queue, and
 * store writes are posted to ControllerThreads.dbThread, so callers return at once. Methods that
 * change a message generally update the in-memory object first and then queue the matching store
 * write. The access$ methods simply forward to MessageDatabase statics; MessageController$28, for
 * example, builds its URL through access$3300.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The messages of the open chat and the work on them: MessageDatabase holds the message list and
 * its store, this class adds the asynchronous steps that run on the message and database threads.
 */
public class MessageController extends MessageDatabase {

    /**
     * Gets a message looked up by id, from the open chat, the database or the server.
     */
    public interface GetMessageFromDbListener {
        void getMessageFromDb(Message2 message);
    }

    /**
     * Shared by the load runnables, which create it when it is null.
     */
    public static HttpRequester httpRequester;

    /**
     * Created eagerly. Almost every method is static, so the instance mainly serves post.
     */
    private static final MessageController instance = new MessageController();

    public static MessageController getInstance() {
        return instance;
    }

    public void post(Runnable task, long delay) {
        getTaskQueue().post(task, delay);
    }

    public static LooperThread getQueue() {
        return getTaskQueue();
    }

    static String access$3300(long chatId, long fromId, long count) {
        return buildMessageUrl(chatId, fromId, count);
    }

    static void access$3500(List list) {
        updateMessageCache(list);
    }

    static void access$4500(List list) {
        saveMessages(list);
    }

    static void access$4100(Message2 message, long chatId, long serverId) {
        updatePreviousMessageDelivery(message, chatId, serverId);
    }

    static void access$4200(Message2 message, long chatId, long serverId) {
        updatePreviousMessageSeen(message, chatId, serverId);
    }

    static void access$4300(ChatGroup chat, Message2 message) {
        applyDeletedMessage(chat, message);
    }

    static void access$4400(ChatGroup chat) {
        refreshLastMessage(chat);
    }

    /**
     * Looks the message up on the message thread and hands it, or null, to the listener.
     */
    public static void loadMessage(Object groupId, long serverId, GetMessageFromDbListener listener) {
        // groupId may be any Number or anything whose string form parses as a long; for example,
        // the string 42 gives 42. Any other text throws NumberFormatException.
        long chatId = groupId instanceof Number ? ((Number) groupId).longValue() : Long.parseLong(String.valueOf(groupId));
        // A null listener is passed as null rather than wrapped, so the runnable gets no callback.
        getTaskQueue().post(new MessageController$1(chatId, serverId, listener == null ? null : listener::getMessageFromDb), 0L);
    }

    /**
     * Loads a window of messages around serverId, from the store or else from the server.
     */
    public static void loadMessages(long chatId, LoadMode mode, long serverId, ItemsCallback listener) {
        // The window logic lives in MessageController$28; this method only queues it and returns
        // at once.
        getTaskQueue().post(new MessageController$28(chatId, serverId, mode, listener), 0L);
    }

    public static List getLocalMessages(long chatId, long fromId, long toId, boolean loading) {
        return loadMessagesFromDb(chatId, fromId, toId, loading);
    }

    /**
     * Applies an edited text to the message and stores the new fields.
     */
    public static void applyReceivedMessage(Message2 message, long chatId, long serverId, String path, long editedAt, String caption, String keyboard, String form) {
        applyMessage(message, chatId, serverId, path, editedAt, caption, keyboard, form);
    }

    /**
     * Replaces the text of a sent message here and on the server.
     */
    public static void editMessage(Message2 message, String text, Cancellable listener) {
        getTaskQueue().post(new MessageController$20(message, text, listener), 0L);
    }

    /**
     * Takes a new like count for a message of the open chat and stores it.
     */
    public static void updateLikeCount(Message2 message) {
        getTaskQueue().post(new MessageController$10(message), 0L);
    }

    public static void sendViewReceipt(ChatGroup chat, Message2 message, Boolean sendView) {
        subscribeAndSendView(chat, message, sendView);
    }

    /**
     * Drops the unread separator rows of the open chat once it has been read.
     */
    public static void clearChatMessages(long chatId) {
        // Only the open chat's messages are kept in currentMessages, so any other chat id is
        // ignored.
        if (ChatroomCache.getCurrentChatroomId() != chatId) {
            return;
        }
        // The lock is held across the scan, and removal goes through the iterator so the list is
        // not changed behind its back.
        synchronized (currentMessages) {
            Iterator<Message2> it = currentMessages.iterator();
            while (it.hasNext()) {
                // Only rows with flags 9 are removed; every other row stays.
                if (it.next().flags == 9) {
                    it.remove();
                }
            }
        }
    }

    public static void markMessageDeleted(long chatId, long localId) {
        Message2 message = getMessageByServerId(chatId, 0L, localId);
        message.title = "deleted";
        message.flags = 8;
        // The in-memory copy changes immediately; the store marks it deleted later on the database
        // thread.
        ControllerThreads.dbThread.postRunnable(() -> ChatDatabase.markDeletedById(localId), 0L);
    }

    public static Message2 getMessage(long localId) {
        return getMessageByServerId(ChatroomCache.getCurrentChatroomId(), 0L, localId);
    }

    /**
     * Moves the message into the given favourite list; 0 takes it out again.
     */
    public static void setFavorite(long localId, long favoriteListId) {
        // The in-memory copy changes at once and the store follows on the database thread, so
        // readers of currentMessages see the change first.
        getMessage(localId).favoriteId = favoriteListId;
        ControllerThreads.dbThread.postRunnable(() -> ChatDatabase.setFavorite(localId, favoriteListId), 0L);
    }

    public static void setMessageCounter(long localId, long counter) {
        // The counter goes into sentAt in memory and into the store through setMessageCounter.
        getMessage(localId).sentAt = counter;
        ControllerThreads.dbThread.postRunnable(() -> ChatDatabase.setMessageCounter(localId, counter), 0L);
    }

    /**
     * Stores the local file uri of the message once its file is on the device.
     */
    public static void setMessageTagForServer(long chatId, long localId, String uri) {
        setMessageContentUri(chatId, localId, uri);
    }

    public static void setUploadStatus(long chatId, long localId, int uploadId, int state) {
        // Outside the open chat only the store is updated. MessageController$14 is given the local
        // id and state, but not the upload id.
        if (ChatroomCache.getCurrentChatroomId() == chatId) {
            Message2 message = getMessageByServerId(chatId, 0L, localId);
            message.setState(state);
            message.setDownloadId(uploadId);
        }
        ControllerThreads.dbThread.postRunnable(new MessageController$14(localId, state), 0L);
    }

    public static void updateUploadedMessage(long chatId, long localId, String path, int uploadId, String type) {
        updateMessageAttachment(chatId, localId, path, uploadId, type);
    }

    /**
     * Gives every message that carries this download identifier the download's id.
     */
    public static void setDownloadIdByIdentifier(long chatId, Object identifier, int downloadId) {
        // The identifier is compared as text, ignoring case, with each open-chat message's message
        // field; for example, ABC matches abc.
        String text = String.valueOf(identifier);
        if (ChatroomCache.getCurrentChatroomId() == chatId) {
            synchronized (currentMessages) {
                for (Message2 message : currentMessages) {
                    if (text.equalsIgnoreCase(message.message)) {
                        message.setDownloadId(downloadId);
                    }
                }
            }
        }
        // The store update runs for every chat, open or not.
        ControllerThreads.dbThread.postRunnable(new MessageController$2(text, downloadId), 0L);
    }

    /**
     * Messages of the open chat (or else of the store) uploading under this id.
     */
    public static List<Message2> refreshUnreadSeparator(int uploadId) {
        List<Message2> list = new ArrayList<>();
        synchronized (currentMessages) {
            for (Message2 message : currentMessages) {
                if (message.downloadId == uploadId) {
                    list.add(message);
                }
            }
        }
        // In-memory matches take priority. The store is queried only when the open chat has none,
        // so the two sources are never merged.
        if (list.isEmpty()) {
            list.addAll(store().queryMessagesByDownloadId(uploadId));
        }
        return list;
    }

    /** The song's tags, with the player's line (title tag, else the row's title, - artist) as its info text. */
    public static MusicInfo getMusicInfo(Message2 message) {
        MediaInfo media = message.getMediaInfo();
        MusicInfo tags = MessageDatabase.getMusicInfo(message);
        // For example, an empty title tag, row title Song and subtitle Band give Song - Band,
        // while a title tag Track gives Track - Band. The returned object is the message's cached
        // info, not the tags.
        message.getCachedInfo().infoText = (TextUtils.isEmpty(tags.title) ? media.title : tags.title) + " - " + media.subtitle;
        return message.getCachedInfo();
    }

    /**
     * Marks a voice message as played and stores it.
     */
    public static void updateAudioMessage(Message2 message) {
        // The flag is set in memory immediately; the store write is queued.
        message.played = true;
        ControllerThreads.dbThread.postRunnable(() -> ChatDatabase.setPlayed(message.localId), 0L);
    }

    public static void updateMessage(ChatGroup chat, Message2 message, boolean commit) {
        // Only the chat's newest message, whose serverId equals the chat info's, also queues a
        // chat-list update; commit is passed through unchanged.
        if (chat != null && message.serverId == chat.info.serverId) {
            ChatroomCache.queueMessageUpdate(chat.groupId, message, commit);
        }
        // The lambda reads the message's fields when the database thread runs it, so changes made
        // before then are saved as well.
        ControllerThreads.dbThread.postRunnable(() -> store().saveMessageRecord(message, message.holder.id, message.path, message.dateValue, message.duration, message.flags, message.title, message.serverId, message.replyTo, message.author, message.category, message.footer, message.description, message.getState()), 0L);
    }

    public static void updateLastMessage(long chatId, Message2 message) {
        ControllerThreads.dbThread.postRunnable(new MessageController$15(chatId), 0L);
    }

    private static ChatDatabase store() {
        return com.pelbenix.messenger.app.SmsApp.dataManager;
    }
}
