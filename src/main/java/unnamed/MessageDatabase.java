/*
 * Keeps the open chat's messages in one shared synchronized list, currentMessages, and builds
 * static lookups, edits, JSON conversion, server loading, forwarding and delivery/seen updates
 * around it. A lookup searches that list only when its chat id equals
 * ChannelManager.getCurrentChatroomId(); otherwise, or on a miss when asked to, it falls back to
 * SmsApp.dataManager queries, and most lookups return an empty Message2 instead of null. Most
 * setters change the cached copy first and then post a task to NotificationQueue.dbThread to
 * persist the change, while sends, loads and state changes are posted to
 * NotificationQueue.messageThread. A server reply is parsed into a display list and a storage
 * list, and updateMessageCache writes the storage list to the store. Delivery and seen updates
 * keep per-chat scan positions, which resetMessageState sets back to zero.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobStatus;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDatabase
{
    /**
     * Returns the same NotificationQueue.messageThread that the load, send, state, save and
     * forward methods below post their tasks to, so outside callers can queue work on that thread
     * too.
     */
    public static LooperThread getTaskQueue()
    {
        return NotificationQueue.messageThread;
    }

    /**
     * The stored separator id for the chat is used when there is one; a query result of 0 means
     * none, and the chat's last id is used instead. getLastIdForChat returns this cached value for
     * the current chat, so until this runs for a newly opened chat it still holds the previous
     * chat's value or the starting -2.
     */
    public static void refreshUnreadSeparator(long chatId)
    {
        unreadSeparatorId = SmsApp.dataManager.queryUnreadSeparatorId(chatId);
        if(unreadSeparatorId == 0L)
        {
            unreadSeparatorId = SmsApp.dataManager.queryLastId(chatId);
        }
    }

    public static long getUnreadSeparatorId()
    {
        return unreadSeparatorId;
    }

    /**
     * Returns the live shared list, not a copy. Iterating it needs synchronized(currentMessages),
     * as the scans in this class do, because Collections.synchronizedList only locks single calls.
     */
    public static List<Message2> getCurrentMessages()
    {
        return currentMessages;
    }

    /**
     * Returns the same live list as getCurrentMessages.
     */
    public static List<Message2> getMessageList()
    {
        return currentMessages;
    }

    /**
     * Passing 0 as the local id turns off the local-id pass in findMessage, so only the server id
     * can match.
     */
    public static Message2 getMessage2(long l, long l1)
    {
        AppUtils.traceStart();
        return getMessageByServerId(l, l1, 0L);
    }

    /**
     * Both flags are false, so no state filter is applied and a miss in the current chat never
     * reaches the store; in any other chat findMessage goes to the store anyway.
     */
    public static Message2 getMessageByServerId(long l, long l1, long l2)
    {
        return findMessage(l, l1, l2, false, false);
    }

    /**
     * For the current chat, the cache is searched from newest to oldest, first by server id (only
     * when chat and server id are both positive), then by local id l2 if positive. Rows with flags
     * 11 are skipped because parseMessagesResponse adds them as keyboard/form rows that share
     * their message's server id. flag1 also skips messages whose state is 0 or lower, and flag
     * allows a store lookup after a cache miss. Example: with cached [A(serverId 5, flags 1),
     * K(serverId 5, flags 11)], findMessage(current, 5, 0, false, false) skips K and returns A.
     */
    public static Message2 findMessage(long l, long l1, long l2, boolean flag, boolean flag1)
    {
        Message2 chatmessage;
        LogDispatcher.log("MessageConstoller", (new StringBuilder()).append("getMessage() groupId=").append(l).append("   serverId=").append(l1).append("   msgId=").append(l2).toString());
        AppUtils.traceMarker();
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            chatmessage = null;
            if(l > 0L && l1 > 0L)
            {
                synchronized(currentMessages)
                {
                    int i = currentMessages.size();
                    if(flag1)
                    {
                        // The scan runs from the end so that, when several cached items share a
                        // server id, the newest one wins.
                        for(i--; i >= 0; i--)
                        {
                            if(currentMessages.get(i).serverId != l1 || currentMessages.get(i).getState() <= 0 || currentMessages.get(i).flags == 11)
                            {
                                continue;
                            }
                            chatmessage = currentMessages.get(i);
                            break;
                        }

                    } else
                    {
                        for(i--; i >= 0; i--)
                        {
                            if(currentMessages.get(i).serverId != l1 || currentMessages.get(i).flags == 11)
                            {
                                continue;
                            }
                            chatmessage = currentMessages.get(i);
                            break;
                        }

                    }
                }
            }
            // The local-id pass runs only when the server-id pass found nothing, so a server id
            // takes precedence when both are given.
            if(chatmessage == null && l2 > 0L)
            {
                synchronized(currentMessages)
                {
                    for(int i = currentMessages.size() - 1; i >= 0; i--)
                    {
                        if(currentMessages.get(i).localId != l2 || currentMessages.get(i).flags == 11)
                        {
                            continue;
                        }
                        chatmessage = currentMessages.get(i);
                        break;
                    }

                }
            }
            // flag matters only here: for another chat the store is always asked, whatever flag
            // says.
            if(chatmessage == null && flag)
            {
                chatmessage = findMessageLocal(l, l1, l2, flag1);
            }
        } else
        {
            chatmessage = findMessageLocal(l, l1, l2, flag1);
        }
        AppUtils.traceEnd("MessageConstoller");
        // The result is never null; a miss yields a fresh empty Message2, so fields written to it
        // by callers such as markMessageSeen change nothing cached or stored.
        if(chatmessage != null)
        {
            return chatmessage;
        } else
        {
            return new Message2();
        }
    }

    /**
     * Only queues a ServerLoadTask on the message thread; the listener gets the outcome from that
     * task.
     */
    public static void loadMessagesFromServer(long l, long l1, ServerLoadListener listener)
    {
        NotificationQueue.messageThread.post(new ServerLoadTask(l, l1, listener), 0L);
    }

    @Nullable
    public static Message2 findMessageLocal(long l, long l1, long l2, boolean flag)
    {
        Message2 chatmessage;
        if(l > 0L && l1 > 0L)
        {
            chatmessage = SmsApp.dataManager.queryMessage(l, l1, false, flag);
        } else
        {
            chatmessage = null;
        }
        if(chatmessage == null && l2 > 0L)
        {
            chatmessage = SmsApp.dataManager.queryMessageById(l2);
        }
        return chatmessage;
    }

    /**
     * Scans the cache from the newest item and stops at the first one whose rank equals i, so at
     * most one cached message is returned; rank also serves as the transfer id (see
     * setMessageStatus). Only when the cache has no match is the store queried, and that query can
     * return several messages. The list lock is held across the store query.
     */
    public static List<Message2> getMessagesByType(int i)
    {
        List<Message2> arraylist = new ArrayList<>();
        synchronized(currentMessages)
        {
            for(int j = currentMessages.size() - 1; j >= 0; j--)
            {
                if(currentMessages.get(j).rank == i)
                {
                    arraylist.add(currentMessages.get(j));
                    break;
                }
            }

            if(arraylist.isEmpty())
            {
                arraylist.addAll(SmsApp.dataManager.queryMessagesByType(i));
            }
            return arraylist;
        }
    }

    /**
     * Only queues a ReceivedMessageTask; note that the task's constructor takes the four ids and
     * the string first and the message last.
     */
    public static void applyReceivedMessage(Message2 chatmessage, long l, long l1, long l2, long l3, String s)
    {
        NotificationQueue.messageThread.post(new ReceivedMessageTask(l, l1, l2, l3, s, chatmessage), 0L);
    }

    /**
     * Nothing changes on the message now; SetStateTask applies state i later on the message
     * thread.
     */
    public static void setMessageState(Message2 chatmessage, int i)
    {
        (new StringBuilder()).append("setState() serverId=").append(chatmessage.serverId).append("   status=").append(i).toString();
        AppUtils.traceStart();
        NotificationQueue.messageThread.post(new SetStateTask(chatmessage, i), 0L);
    }

    /**
     * Queues the status change for the message thread without touching the cache.
     */
    public static void queueStatusUpdate(long l, long l1, int i, int j)
    {
        NotificationQueue.messageThread.post(new UpdateMessageStatusTask(l, l1, i, j), 0L);
    }

    /**
     * displayMode carries the view count here. For the current chat the cached copy (server id
     * match, state above 0) keeps the larger of its own and the incoming count, so a stale report
     * never lowers it: cached 3 and incoming 2 leave 3. The count is posted in the second slot of
     * MessageUpdateEvent, where toggleMessageLike puts -1. When the count is above 1 and the
     * message is the chat's last one (info.serverId), the chat list row is updated. The store
     * write through SendMessageTask is queued in every case.
     */
    public static void updateViewCount(Message2 chatmessage)
    {
        if(ChannelManager.getCurrentChatroomId() == chatmessage.groupId)
        {
            Message2 chatmessage1 = findMessage(chatmessage.groupId, chatmessage.serverId, 0L, false, true);
            (new StringBuilder()).append("serverId=").append(chatmessage.serverId).append("   viewCount=").append(chatmessage.displayMode).toString();
            chatmessage1.displayMode = Math.max(chatmessage1.displayMode, chatmessage.displayMode);
            SmsApp.getClientConfig().post(new MessageUpdateEvent(-1, chatmessage1.displayMode, chatmessage.groupId, chatmessage.serverId));
            if(chatmessage1.displayMode > 1 && ChannelManager.getChatroom(chatmessage1.groupId).info.serverId == chatmessage1.serverId)
            {
                // queueMessageUpdate gets the cached copy here so the row shows the merged count
                // rather than the incoming one.
                ChannelManager.queueMessageUpdate(chatmessage1.groupId, chatmessage1, false);
            }
        } else
        if(chatmessage.displayMode > 1 && ChannelManager.getChatroom(chatmessage.groupId).info.serverId == chatmessage.serverId)
        {
            ChannelManager.queueMessageUpdate(chatmessage.groupId, chatmessage, false);
        }
        NotificationQueue.dbThread.post(new SendMessageTask(chatmessage, chatmessage), 0L);
    }

    /**
     * l is a local id: it goes into the local-id slot of the lookup with server id 0. If the
     * current chat has no such cached message, the seenId lands on an empty object and only the
     * queued UpdateChatTask records it.
     */
    public static void markMessageSeen(long l, long l1)
    {
        getMessageByServerId(ChannelManager.getCurrentChatroomId(), 0L, l).seenId = l1;
        NotificationQueue.dbThread.post(new UpdateChatTask(l, l1), 0L);
    }

    /**
     * Only queues RemoveChatTask on the database thread; the cache is left alone.
     */
    public static void clearChat(long l)
    {
        NotificationQueue.dbThread.post(new RemoveChatTask(l), 0L);
    }

    /**
     * Unlike most setters here, this writes to the store at once on the caller's thread rather
     * than through a queued task.
     */
    public static void setMessageStatus(Message2 chatmessage, int i)
    {
        chatmessage.setDownloadId(i);
        // The rank is the transfer id too, as in the store: an ended upload finds the open message by it.
        chatmessage.rank = i;
        SmsApp.dataManager.updateMessageStatus(chatmessage.groupId, chatmessage.serverId, chatmessage.localId, i);
    }

    /**
     * Matches on the message field, which parseMessagesResponse fills with the media's server
     * path, ignoring case; only the newest match in the cache gets the new download id. The
     * SetChatValueTask is keyed by that same string and is queued whether or not the chat is open.
     */
    public static void setMessageTagForServer(long l, String s, int status)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            synchronized(currentMessages)
            {
                for(int i = currentMessages.size() - 1; i >= 0; i--)
                {
                    if(TextUtils.isEmpty(currentMessages.get(i).message) || !currentMessages.get(i).message.equalsIgnoreCase(s))
                    {
                        continue;
                    }
                    currentMessages.get(i).setDownloadId(status);
                    break;
                }

            }
        }
        NotificationQueue.dbThread.post(new SetChatValueTask(s, status), 0L);
    }

    /**
     * Finds the newest cached message whose rank equals l1, the transfer id, and sets its content
     * URI; the stored copy is updated through SetChatDataTask keyed by l1 whether or not the chat
     * is open.
     */
    public static void setMessageTag(long l, long l1, final String finalstatus)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            synchronized(currentMessages)
            {
                for(int i = currentMessages.size() - 1; i >= 0; i--)
                {
                    if(currentMessages.get(i).rank != l1)
                    {
                        continue;
                    }
                    currentMessages.get(i).contentUri = finalstatus;
                    break;
                }

            }
        }
        NotificationQueue.dbThread.post(new SetChatDataTask(l1, finalstatus), 0L);
    }

    /**
     * l1 is a local id. This does not check for the current chat: for another chat the lookup
     * reads the store, so the assignment lands only on the object that query returns, and the
     * queued SetContentUriTask carries the stored change.
     */
    public static void setMessageContentUri(long l, long l1, String s)
    {
        getMessageByServerId(l, 0L, l1).contentUri = s;
        NotificationQueue.dbThread.post(new SetContentUriTask(l1, s), 0L);
    }

    /**
     * Clearing the cache is posted to the message thread, so it runs there instead of racing with
     * that thread's work; the stored history is deleted for the chat in either case.
     */
    public static void clearCurrentChat(long l)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            NotificationQueue.messageThread.post(new ClearCurrentMessagesTask(), 0L);
        }
        NotificationQueue.dbThread.post(new DeleteChatHistoryTask(l), 0L);
    }

    /**
     * l1 is a local id. The cached copy gets path, download id and title only when the chat is
     * open; UpdateAttachmentTask always updates the store.
     */
    public static void updateMessageAttachment(long l, long l1, String s, int i, String s1)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            Message2 chatmessage = getMessageByServerId(l, 0L, l1);
            chatmessage.path = s;
            chatmessage.setDownloadId(i);
            chatmessage.title = s1;
        }
        NotificationQueue.dbThread.post(new UpdateAttachmentTask(l1, s, i, s1), 0L);
    }

    /**
     * Same pattern as updateMessageAttachment: caption on the cached copy for the open chat only,
     * store update always queued.
     */
    public static void setMessageLabel(long l, long l1, final String finalstatus)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            getMessageByServerId(l, 0L, l1).caption = finalstatus;
        }
        NotificationQueue.dbThread.post(new SetChatNameTask(l1, finalstatus), 0L);
    }

    /**
     * Only messages that already have a positive local id, i.e. were inserted into the store, join
     * the cache; saveMessage checks the same before calling this.
     */
    public static void addMessage(Message2 chatmessage)
    {
        AppUtils.traceStart();
        if(chatmessage.localId > 0L)
        {
            currentMessages.add(chatmessage);
        }
    }

    /**
     * Inserts at position i; an index outside 0..size makes the list throw
     * IndexOutOfBoundsException.
     */
    public static void insertMessage(int i, Message2 chatmessage)
    {
        AppUtils.traceStart();
        currentMessages.add(i, chatmessage);
    }

    /**
     * Needs a non-null list, since ArrayList.addAll(null) throws; unlike insertMessages there is
     * no check.
     */
    public static void addMessages(List<Message2> list)
    {
        AppUtils.traceStart();
        currentMessages.addAll(list);
    }

    /**
     * A null or empty list is ignored; otherwise the items go in at index i in their given order.
     */
    public static void insertMessages(int i, List<Message2> list)
    {
        AppUtils.traceStart();
        if(list != null && !list.isEmpty())
        {
            currentMessages.addAll(i, list);
        }
    }

    /**
     * liked holds 1 for marked and 0 for unmarked. The Payload event is posted only when the
     * cached copy's value actually changes, so a repeated call sends no extra event, while
     * SetMarkedTask is queued every time.
     */
    public static void setMessageMarked(Message2 chatmessage, boolean flag)
    {
        if(ChannelManager.getCurrentChatroomId() == chatmessage.groupId)
        {
            Message2 chatmessage1 = findMessage(chatmessage.groupId, chatmessage.serverId, 0L, false, true);
            if(chatmessage1.liked != (flag ? 1 : 0))
            {
                chatmessage1.liked = flag ? 1 : 0;
                SmsApp.getClientConfig().post(new Payload((int)chatmessage1.serverId, chatmessage1.groupId, flag));
            }
        }
        NotificationQueue.dbThread.post(new SetMarkedTask(chatmessage, flag), 0L);
    }

    /**
     * Only queues a SaveMessageTask; saveMessage does the store insert and cache add directly.
     */
    public static void saveMessageQueue(Message2 chatmessage)
    {
        NotificationQueue.messageThread.post(new SaveMessageTask(chatmessage), 0L);
    }

    /**
     * Posts the forward of one message to chat to the message thread; note the task takes the id l
     * before the message.
     */
    public static void forwardMessage(ChatGroup chat, Message2 chatmessage, long l)
    {
        NotificationQueue.messageThread.post(new ForwardMessageTask(chat, l, chatmessage), 0L);
    }

    /**
     * l1 is a local id. The cached copy (or an empty object if none) is marked deleted with the
     * same title "deleted" and flags 8 that parseMessageJson and applyDeletedMessage use, and
     * MarkDeletedTask marks the stored one.
     */
    public static void clearChatMessages(long l, long l1)
    {
        Message2 chatmessage = getMessageByServerId(l, 0L, l1);
        chatmessage.title = "deleted";
        chatmessage.flags = 8;
        NotificationQueue.dbThread.post(new MarkDeletedTask(l1), 0L);
    }

    /**
     * Removes the object found by local id l1 from the cache, then queues MessageStatusTask with
     * status i for the stored copy.
     */
    public static void removeMessage(long l, long l1, int i)
    {
        currentMessages.remove(getMessageByServerId(l, 0L, l1));
        NotificationQueue.dbThread.post(new MessageStatusTask(l1, i), 0L);
    }

    /**
     * The cache is emptied only when l is the open chat; the store is cleared through ClearAllTask
     * in either case.
     */
    public static void clearAllMessages(long l)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            currentMessages.clear();
        }
        NotificationQueue.dbThread.post(new ClearAllTask(l), 0L);
    }

    /**
     * The passed message is only hidden and prepared; the server fields go to the copy found by
     * chat l and server id l1 with state above 0, searching the store if the cache misses. s is
     * the data, s1 the caption, l2 the timestamp, s2 the inline keyboard and s3 the form.
     * Afterwards ButtonsUpdateEvent is posted, the chat list row is queued for saving with a flag
     * telling whether this is a call, and ApplyMessageTask updates the store.
     */
    public static void applyMessage(Message2 chatmessage, long l, long l1, String s, long l2, String s1, String s2, 
            String s3)
    {
        chatmessage.visible = false;
        AppUtils.prepareMessage(chatmessage);
        Message2 chatmessage1 = findMessage(l, l1, 0L, true, true);
        // A call message does not take the server fields. Its timestamp is cleared and it is set
        // to state 1; its data takes the call's end (status, duration), which its bubble and the chat list's row show.
        if("msgCall".equalsIgnoreCase(chatmessage1.title))
        {
            chatmessage1.timestamp = 0L;
            chatmessage1.setState2(1);
            chatmessage1.path = s;
        } else
        {
            chatmessage1.timestamp = l2;
            chatmessage1.category = s2;
            chatmessage1.description = s3;
            chatmessage1.setServerId2(l1);
            chatmessage1.caption = s1;
            // With neither keyboard nor form, the data is replaced even by an empty s; when either
            // is present, only a non-empty s replaces it, so an update carrying only buttons keeps
            // the old text.
            if(TextUtils.isEmpty(s2) && TextUtils.isEmpty(s3))
            {
                chatmessage1.path = s;
            } else
            if(!TextUtils.isEmpty(s))
            {
                chatmessage1.path = s;
            }
            try
            {
                // Short text that counts as a single emoji gets dirtyFlag: "😀" is 2 chars and 1
                // emoji, so true; "hello" is 5 chars and 0 emoji, so false. If EmojiCounter
                // throws, the flag stays as it was.
                if(!TextUtils.isEmpty(s) && s.length() <= 5 && EmojiCounter.count(s) == 1)
                {
                    chatmessage1.dirtyFlag = true;
                } else
                {
                    chatmessage1.dirtyFlag = false;
                }
            }
            catch(Exception exception) { }
        }
        SmsApp.getClientConfig().post(new ButtonsUpdateEvent(l, l1, s, l2, s2));
        ChannelManager.queueMessageSave(l, chatmessage1, false, "msgCall".equalsIgnoreCase(chatmessage1.title));
        NotificationQueue.dbThread.post(new ApplyMessageTask(l, l1, s, l2, s1, s2, s3), 0L);
    }

    /**
     * An index outside the list is caught and yields an empty Message2 rather than an exception.
     */
    public static Message2 getMessageAt(int i)
    {
        Message2 chatmessage;
        try
        {
            chatmessage = currentMessages.get(i);
        }
        catch(Exception exception)
        {
            return new Message2();
        }
        return chatmessage;
    }

    /**
     * Picks the item with the highest server id, not the last one in the list, so an unsent item
     * placed at the end is passed over. An empty cache makes Collections.max throw
     * NoSuchElementException, which is caught and turned into an empty Message2.
     */
    public static Message2 getLastMessage()
    {
        LogDispatcher.log("getCurrentLastMessage", "---------------------------------------------------------------------");
        Message2 chatmessage;
        try
        {
            final Comparator<Message2> comp = new Comparator<Message2>() {

                public int compare(Message2 chatmessage, Message2 chatmessage1)
                {
                    return Long.valueOf(chatmessage.serverId).compareTo(Long.valueOf(chatmessage1.serverId));
                }
            };
            chatmessage = Collections.max(currentMessages, comp);
            (new StringBuilder()).append("serverId=").append(chatmessage.serverId).toString();
        }
        catch(Exception exception)
        {
            return new Message2();
        }
        return chatmessage;
    }

    /**
     * Returns the newest cached item that has a server id and flags 1, the value
     * parseMessagesResponse gives to messages from other senders; with none, an empty Message2 is
     * returned.
     */
    public static Message2 getLatestSentMessage()
    {
        try
        {
            synchronized(currentMessages)
            {
                for(int i = currentMessages.size() - 1; i >= 0; i--)
                {
                    if(currentMessages.get(i).serverId > 0L && currentMessages.get(i).flags == 1)
                    {
                        return currentMessages.get(i);
                    }
                }

            }
        }
        catch(Exception exception)
        {
            return new Message2();
        }
        return new Message2();
    }

    /**
     * For the open chat this is the value cached by refreshUnreadSeparator; for any other chat it
     * is read from the store each time.
     */
    public static long getLastIdForChat(long l)
    {
        if(ChannelManager.getCurrentChatroomId() == l)
        {
            return unreadSeparatorId;
        } else
        {
            return SmsApp.dataManager.queryLastId(l);
        }
    }

    /**
     * Every message is inserted into the store and gets the returned local id; only when its chat
     * is open does it also join the cache, and only if that id is positive. sendForwardMessage and
     * refreshLastMessage rely on this to show new messages at once.
     */
    public static void saveMessage(Message2 chatmessage)
    {
        if(chatmessage.groupId == ChannelManager.getCurrentChatroomId())
        {
            chatmessage.localId = SmsApp.dataManager.insertMessageRecord(chatmessage);
            if(chatmessage.localId > 0L)
            {
                addMessage(chatmessage);
            }
        } else
        {
            LogDispatcher.log("ops", String.valueOf(chatmessage.localId));
            LogDispatcher.log("ops", (new StringBuilder()).append(String.valueOf(chatmessage.groupId)).append(" ").append(String.valueOf(chatmessage.senderId)).toString());
            chatmessage.localId = SmsApp.dataManager.insertMessageRecord(chatmessage);
            LogDispatcher.log("ops", String.valueOf(chatmessage.localId));
        }
    }

    /**
     * The varargs flags are handed to SetFlagsTask unchanged, so their meaning is set by that
     * task.
     */
    public static void queueMessageWithFlags(Message2 chatmessage, boolean... aflag)
    {
        NotificationQueue.messageThread.post(new SetFlagsTask(chatmessage, aflag), 0L);
    }

    /**
     * No range check here: unlike getMessageAt, a bad index throws.
     */
    public static void removeMessageAt(int i)
    {
        currentMessages.remove(i);
    }

    /**
     * Resetting both chat ids to 0 and both scan positions to 0 makes the next delivery or seen
     * update scan the cache from its start, as the cache it indexed is gone.
     */
    public static void resetMessageState()
    {
        currentMessages.clear();
        lastSeenIndex = 0;
        lastDeliveredIndex = 0;
        seenChatId = 0L;
        deliveryChatId = 0L;
    }

    /**
     * Maps fields to the wire keys that parseMessageJson reads back: the identifier is
     * "clientId:localId", e.g. client "abc" and local id 42 give "abc:42". On Android,
     * JSONObject.put with a null value removes the key, so null fields such as an absent keyboard
     * are left out. A "delete" message sends its JSON array of ids from extra; any other sends its
     * server id only when positive. "to" (the target chat) appears only when nonzero, "from" only
     * when the holder id is nonzero, and "secret" only when local is set. Returns null if a
     * JSONException occurs.
     */
    public static String messageToJson(Message2 chatmessage)
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("type", chatmessage.title);
            jsonobject.put("identifier", (new StringBuilder()).append(chatmessage.getClientId(true)).append(":").append(chatmessage.localId).toString());
            jsonobject.put("time", chatmessage.dateValue);
            jsonobject.put("reply_keyboard", chatmessage.author);
            jsonobject.put("inline_keyboard", chatmessage.category);
            jsonobject.put("form", chatmessage.description);
            if(chatmessage.attachments != null && chatmessage.attachments.length() > 0)
            {
                jsonobject.put("mention", chatmessage.attachments);
            }
            if("delete".equalsIgnoreCase(chatmessage.title))
            {
                // The cast means a "delete" message must carry a JSONArray in extra, as
                // parseMessageJson puts there.
                jsonobject.put("id", (JSONArray)chatmessage.extra);
            } else
            if(chatmessage.serverId > 0L)
            {
                jsonobject.put("id", chatmessage.serverId);
            }
            if(chatmessage.replyTo > 0L)
            {
                jsonobject.put("reply", chatmessage.replyTo);
            }
            jsonobject.put("data", chatmessage.path);
            if(chatmessage.duration != 0L)
            {
                jsonobject.put("to", chatmessage.duration);
            }
            jsonobject.put("topic", chatmessage.thumbnail);
            if(chatmessage.holder != null)
            {
                JSONObject jsonobject1 = new JSONObject();
                jsonobject1.put("name", chatmessage.holder.name);
                jsonobject1.put("id", chatmessage.holder.id);
                jsonobject1.put("user", chatmessage.holder.username);
                if(chatmessage.holder.id != 0)
                {
                    jsonobject.put("from", jsonobject1.toString());
                }
            }
            if(chatmessage.local)
            {
                jsonobject.put("secret", true);
            }
            return jsonobject.toString();
        }
        catch(JSONException jsonexception)
        {
            AppUtils.logError();
            return null;
        }
    }

    /**
     * s is the topic the payload arrived on and fills "topic" when the JSON has none. An empty
     * json gives an empty Message2. Any exception after the "type" read, including a missing
     * "type", is logged and returns the message filled so far, so callers get a partly filled
     * object instead of null.
     */
    public static Message2 parseMessageJson(String s, String jsonObj)
    {
        Message2 chatmessage = new Message2();
        if(!TextUtils.isEmpty(jsonObj))
        {
            try
            {
                JSONObject jsonobject = new JSONObject(jsonObj);
                try
                {
                    if(!jsonobject.has("topic"))
                    {
                        jsonobject.put("topic", s);
                    }
                }
                catch(JSONException jsonexception) {
                    LogDispatcher.log("parseJsonIM", (new StringBuilder()).append("ERROR OCCURE : ").append(jsonexception.toString()).toString());
                    ErrorLogger.report(jsonexception);
                }
                chatmessage = new Message2();
                chatmessage.title = jsonobject.getString("type");
                // "deleted" marks the message with flags 8 right away, the same mark
                // parseMessagesResponse and clearChatMessages use.
                if("deleted".equalsIgnoreCase(chatmessage.title))
                {
                    chatmessage.flags = 8;
                }
                if(jsonobject.has("data"))
                {
                    chatmessage.path = jsonobject.getString("data");
                    try
                    {
                        JSONObject jsonobject1 = new JSONObject(chatmessage.path);
                        if(jsonobject1.has("desc") && !jsonobject1.isNull("desc"))
                        {
                            // A media message's caption is also its name, as a stored one has it: the photo viewer reads name.
                            chatmessage.name = chatmessage.caption = jsonobject1.getString("desc");
                        }
                    }
                    catch(Exception exception) { }
                }
                if(jsonobject.has("reply_keyboard"))
                {
                    chatmessage.author = jsonobject.getString("reply_keyboard");
                }
                // starred and locked only record whether an inline keyboard or a form came with
                // the message, so each is set true or false on every parse.
                if(jsonobject.has("inline_keyboard"))
                {
                    chatmessage.category = jsonobject.getString("inline_keyboard");
                    chatmessage.starred = true;
                } else
                {
                    chatmessage.starred = false;
                }
                if(jsonobject.has("form"))
                {
                    chatmessage.description = jsonobject.getString("form");
                    chatmessage.locked = true;
                } else
                {
                    chatmessage.locked = false;
                }
                if(jsonobject.has("from"))
                {
                    final JSONObject obj = new JSONObject(jsonobject.getString("from"));
                    chatmessage.holder.id = obj.isNull("id") ? 0 : obj.getInt("id");
                    chatmessage.holder.name = obj.isNull("name") ? null : obj.getString("name");
                    chatmessage.holder.username = obj.isNull("user") ? null : obj.getString("user");
                } else
                {
                    // Without "from", the holder id comes from the topic's last segment: "g/15"
                    // gives 15; "g/12/40" gives 40 and also server id 40; "u/3/9/40" gives 40 and
                    // server id 40.
                    final String parts[] = s.split("/");
                    if(parts.length == 2)
                    {
                        chatmessage.holder.id = Integer.valueOf(parts[1]).intValue();
                    } else
                    if(parts.length == 3)
                    {
                        chatmessage.holder.id = Integer.valueOf(parts[2]).intValue();
                        chatmessage.setServerId2(chatmessage.holder.id);
                    } else
                    if(parts.length == 4)
                    {
                        chatmessage.holder.id = Integer.valueOf(parts[3]).intValue();
                        chatmessage.setServerId2(chatmessage.holder.id);
                    }
                }
                // The target chat comes from "to" when present; else from the topic: "g/12/40"
                // gives 12, while a "u" topic looks up the chat of the user in its second segment
                // (3 parts) or third segment (4 parts). An empty topic gives -1. groupId is then
                // set equal to this value.
                if(jsonobject.has("to"))
                {
                    chatmessage.duration = jsonobject.getInt("to");
                } else
                if(!TextUtils.isEmpty(s))
                {
                    if(s.startsWith("g"))
                    {
                        chatmessage.duration = Integer.valueOf(s.split("/")[1]).intValue();
                    } else
                    if(s.startsWith("u"))
                    {
                        final String parts[] = s.split("/");
                        if(parts.length == 3)
                        {
                            chatmessage.duration = ChannelManager.getChatroomByUserId(Integer.valueOf(parts[1]).intValue()).groupId;
                        } else
                        if(parts.length == 4)
                        {
                            chatmessage.duration = ChannelManager.getChatroomByUserId(Integer.valueOf(parts[2]).intValue()).groupId;
                        }
                    }
                } else
                {
                    chatmessage.duration = -1L;
                }
                chatmessage.groupId = chatmessage.duration;
                String s1;
                if(jsonobject.has("identifier"))
                {
                    s1 = jsonobject.getString("identifier");
                } else
                {
                    s1 = null;
                }
                if(s1 != null)
                {
                    // identifier is "client:localId", a bare local id, or "client:<other>"
                    try
                    {
                        // Depending on AppUtils.matches accepting the pattern, "abc:42" gives
                        // fallback id "abc" and local id 42, and "123" gives local id 123. Any
                        // other form with one colon keeps only the fallback id, anything else gets
                        // -2, and a parse failure also gives -2.
                        if(AppUtils.matches(s1, "\\w*:\\d+"))
                        {
                            final String parts[] = s1.split(":");
                            if(parts.length == 2)
                            {
                                chatmessage.fallbackId = parts[0];
                                chatmessage.localId = Long.parseLong(parts[1]);
                            }
                        } else
                        if(AppUtils.matches(s1, "\\d{2,5}"))
                        {
                            chatmessage.localId = Long.parseLong(s1);
                        } else
                        {
                            final String parts[] = s1.split(":");
                            if(parts.length == 2)
                            {
                                chatmessage.fallbackId = parts[0];
                            } else
                            {
                                chatmessage.localId = -2L;
                            }
                        }
                    }
                    catch(Exception exception1)
                    {
                        chatmessage.localId = -2L;
                    }
                } else
                {
                    chatmessage.localId = -2L;
                }
                // "delete" keeps the id array in extra, matching messageToJson; any other type
                // takes "id" as its server id, or keeps the one already set from the topic.
                if(chatmessage.title.equalsIgnoreCase("delete"))
                {
                    chatmessage.extra = jsonobject.getJSONArray("id");
                } else
                {
                    chatmessage.setServerId2(jsonobject.has("id") ? jsonobject.getInt("id") : chatmessage.serverId);
                }
                if(jsonobject.has("mention"))
                {
                    chatmessage.attachments = jsonobject.getJSONArray("mention");
                }
                chatmessage.dateValue = jsonobject.has("time") ? jsonobject.getLong("time") : 0L;
                chatmessage.replyTo = jsonobject.has("reply") ? jsonobject.getLong("reply") : 0L;
                chatmessage.ads = jsonobject.has("ads") && !jsonobject.isNull("ads") ? jsonobject.getBoolean("ads") : false;
                // selected is true when the topic starts with "g", so "g/12/40" gives true and
                // "u/3/9/40" false.
                if(jsonobject.has("topic"))
                {
                    chatmessage.thumbnail = jsonobject.getString("topic");
                    chatmessage.selected = jsonobject.getString("topic").startsWith("g");
                }
                String s2;
                if(jsonobject.has("forward") && !jsonobject.isNull("forward"))
                {
                    s2 = jsonobject.getString("forward");
                } else
                {
                    s2 = null;
                }
                chatmessage.footer = s2;
                boolean flag;
                if(jsonobject.has("secret") && !jsonobject.isNull("secret"))
                {
                    flag = jsonobject.getBoolean("secret");
                } else
                {
                    flag = false;
                }
                chatmessage.local = flag;
            }
            catch(Exception exception2)
            {
                AppUtils.logError();
            }
        }
        return chatmessage;
    }

    /**
     * Returns the second segment of the topic held in thumbnail: "g/12/40" gives "12". A null
     * thumbnail gives null.
     */
    public static String getTopicId(Message2 chatmessage)
    {
        if(chatmessage.thumbnail != null)
        {
            String as[] = chatmessage.thumbnail.split("/");
            if(as != null)
            {
                return as[1];
            }
        }
        return null;
    }

    /**
     * True for titles in the static or editable type sets and for "edit"; updateMessageCache and
     * saveMessages skip payload normalization for these.
     */
    static boolean isServiceMessage(Message2 chatmessage)
    {
        return AppConstants.staticTypes.contains(chatmessage.title) || AppConstants.editableTypes.contains(chatmessage.title) || "edit".equalsIgnoreCase(chatmessage.title);
    }

    /**
     * Returns the part of the topic before the first slash: "g/12/40" gives "g". thumbnail must be
     * non-null and contain a slash, or indexOf returns -1 and substring throws.
     */
    public static String getTopicChatId(Message2 chatmessage)
    {
        int i = chatmessage.thumbnail.indexOf("/");
        return chatmessage.thumbnail.substring(0, i);
    }

    /**
     * State 1 posts MessageSentEvent with local id l1, chat l, l3 and server id l2; state 2 posts
     * DeliveryEvent; state 3 posts MessageSeenEvent. Any other state posts nothing.
     */
    static void notifyMessageStatus(long l, long l1, long l2, int i, long l3)
    {
        (new StringBuilder()).append("groupId=").append(l).append("  -  serverId=").append(l2).append("  -  status=").append(i).toString();
        switch(i)
        {
        case 1:
            SmsApp.getClientConfig().post(new MessageSentEvent(l1, l, l3, l2));
            return;
        case 2:
            SmsApp.getClientConfig().post(new DeliveryEvent(l2, l, l1));
            return;
        case 3:
            SmsApp.getClientConfig().post(new MessageSeenEvent(l, l2));
            break;
        default:
            break;
        }
    }

    /**
     * Returns the shared list that loadMediaMessages fills; that method may replace the list
     * object, so a reference taken earlier can go stale.
     */
    public static List<Message2> getMediaMessages()
    {
        return mediaMessages;
    }

    public static List<Message2> loadMediaMessages(long l)
    {
        synchronized(currentMessages)
        {
            clearMediaMessages();
            for(Message2 chatmessage : currentMessages)
            {
                if(!"msgImage".equalsIgnoreCase(chatmessage.title) && !"msgVideo".equalsIgnoreCase(chatmessage.title))
                {
                    continue;
                }
                if(!TextUtils.isEmpty(chatmessage.contentUri) && (new File(chatmessage.contentUri.replace("file://", ""))).exists())
                {
                    chatmessage.fileExists = true;
                }
                mediaMessages.add(chatmessage);
            }

        }
        if(mediaMessages.size() == 0)
        {
            mediaMessages = SmsApp.dataManager.queryMediaMessages(l, null);
        }
        return mediaMessages;
    }

    public static void clearMediaMessages()
    {
        mediaMessages.clear();
    }

    /**
     * Marks stuck outgoing messages as failed (state -1), updates each one's chat list row, and
     * passes all their local ids to updateChatIds at the end in one call. Three rules apply per
     * message, and a message can be collected twice. Example of the age rule: now 1,000,000 ms and
     * dateValue 870,000 give 990,000 < 1,000,000, so when online it fails.
     */
    public static void syncMessageStatuses()
    {
        Boolean boolean1 = AppUtils.isOnline();
        long l = AppUtils.nowMillis();
        SmsApp.getInstance();
        List<Message2> list = SmsApp.dataManager.queryAllMessages();
        (new StringBuilder()).append("list.size()=").append(list.size()).toString();
        ArrayList<Long> list1 = new ArrayList<>();
        for(Message2 chatmessage : list)
        {
            // A message with a pending upload entry under its local id fails only when the job
            // manager does not know the job under the stored tag and UploadService lists no task
            // named by its rank.
            if(pendingUploadPaths.containsKey(chatmessage.localId))
            {
                JobServiceController.getInstance();
                JobServiceController.getInstance();
                if(JobServiceController.findJobStatus(JobServiceController.getManager(JobServiceController.priorityLow), pendingUploadPaths.get(Long.valueOf(chatmessage.localId))) == JobStatus.UNKNOWN && !UploadService.getTaskList().contains(String.valueOf(chatmessage.rank)))
                {
                    chatmessage.setState2(-1);
                    ChannelManager.queueMessageUpdate(chatmessage.groupId, chatmessage, false);
                    list1.add(Long.valueOf(chatmessage.localId));
                }
            } else
            if(boolean1.booleanValue() && chatmessage.dateValue + 120000L < l)
            {
                chatmessage.setState2(-1);
                ChannelManager.queueMessageUpdate(chatmessage.groupId, chatmessage, false);
                list1.add(Long.valueOf(chatmessage.localId));
            }
            // Upload-type messages are checked a second time, keyed by rank here instead of local
            // id: no pending entry, no upload task and no server path in message means the upload
            // never finished.
            if(AppConstants.uploadTypes.contains(chatmessage.title) && !pendingUploadPaths.containsKey((long)chatmessage.rank))
            {
                if(!UploadService.getTaskList().contains(String.valueOf(chatmessage.rank)) && TextUtils.isEmpty(chatmessage.message))
                {
                    chatmessage.setState2(-1);
                    ChannelManager.queueMessageUpdate(chatmessage.groupId, chatmessage, false);
                    list1.add(Long.valueOf(chatmessage.localId));
                }
            }
        }
        SmsApp.getInstance();
        SmsApp.dataManager.updateChatIds(list1);
    }

    /**
     * Packs all arguments into a SendTask for the message thread; note the constructor's argument
     * order differs from this method's.
     */
    public static void queueMessageSend(long l, int i, String s, String s1, String s2, JSONObject jsonobject, Message2 chatmessage, long l1, 
            String s3, boolean flag, MessageSendListener messagesendListener)
    {
        NotificationQueue.messageThread.post(new SendTask(chatmessage, s, l, l1, s3, jsonobject, i, s1, s2, flag, messagesendListener), 0L);
    }

    /**
     * Re-sends an existing message to chat l as sender i on the message thread;
     * forwardMultipleMessages uses it for messages with no footer.
     */
    private static void queueMessageRetry(long l, int i, Message2 chatmessage, MessageSendListener messagesendListener)
    {
        NotificationQueue.messageThread.post(new RetryTask(chatmessage, l, i, messagesendListener), 0L);
    }

    /**
     * Queues an UploadTextTask carrying the message, s and the listener.
     */
    public static void queueMessageUpload(Message2 chatmessage, String s, MessageSendListener messagesendListener)
    {
        NotificationQueue.messageThread.post(new UploadTextTask(chatmessage, s, messagesendListener), 0L);
    }

    /**
     * Runs under the class lock, so two batches never interleave. The inputs are copied into the
     * static forward fields, then two passes run: one over the given chats and one over user ids,
     * where a user without a chat (group id 0) gets one from AppUtils.createChatGroup. For each
     * message, a muted one is sent as a brand-new message from its title, data and URI; one with
     * no footer is re-sent through queueMessageRetry; any other goes through sendForwardMessage as
     * a server-side forward. Each pass shares one groupIds map among its callbacks.
     */
    public static synchronized void forwardMultipleMessages(List<Message2> arrayList, List<ChatGroup> list, List<Integer> list2, MessageSendListener actionPostCallback)
    {
        try
        {
            if(arrayList != null && !arrayList.isEmpty())
            {
                forwardMessages = new ArrayList<>(arrayList);
                // ArrayList's copy constructor copies references, so both lists hold the same
                // Message2 objects; the download ids reset before the second pass therefore also
                // change the first pass's messages.
                forwardMessagesCopy = new ArrayList<>(arrayList);
                forwardChats = new ArrayList<>();
                forwardChatIds = new ArrayList<>();
                forwardChats.addAll(list);
                if(list2 != null)
                {
                    forwardChatIds.addAll(list2);
                }
                if(forwardChats != null && !forwardChats.isEmpty())
                {
                    HashMap groupIds = new HashMap();
                    for(ChatGroup chat : forwardChats)
                    {
                        for(Message2 currentMessage : forwardMessages)
                        {
                            if(currentMessage.muted)
                            {
                                queueMessageSend(chat.groupId, SmsApp.myContact.id, currentMessage.title, currentMessage.path, currentMessage.contentUri, null, new Message2(), 0L, "", false, new ForwardMultipleTask(actionPostCallback, currentMessage, groupIds));
                                continue;
                            }
                            if(currentMessage.footer == null)
                            {
                                queueMessageRetry(chat.groupId, SmsApp.myContact.id, currentMessage, new ForwardNextTask(actionPostCallback, chat));
                                continue;
                            }
                            sendForwardMessage(chat.groupId, SmsApp.myContact.id, currentMessage.title, currentMessage.path, currentMessage, new ForwardAccountTask(actionPostCallback, chat));
                        }
                    }
                }
                if(forwardChatIds != null && !forwardChatIds.isEmpty())
                {
                    HashMap groupIds = new HashMap();
                    for(Message2 chatmessage : forwardMessagesCopy)
                    {
                        chatmessage.setDownloadId(0);
                    }
                    for(Integer id : forwardChatIds)
                    {
                        int userId = id;
                        ChatGroup chat1;
                        if(ChannelManager.getChatroomByUserId(userId).groupId == 0L)
                        {
                            chat1 = AppUtils.createChatGroup(userId);
                        } else
                        {
                            chat1 = ChannelManager.getChatroomByUserId(userId);
                        }
                        for(Message2 currentMessage : forwardMessagesCopy)
                        {
                            if(currentMessage.muted)
                            {
                                queueMessageSend(chat1.groupId, SmsApp.myContact.id, currentMessage.title, currentMessage.path, currentMessage.contentUri, null, new Message2(), 0L, "", false, new ForwardContactsTask(groupIds, currentMessage, actionPostCallback));
                                continue;
                            }
                            if(currentMessage.footer == null)
                            {
                                queueMessageRetry(chat1.groupId, SmsApp.myContact.id, currentMessage, new ForwardNextAccountTask(actionPostCallback, chat1));
                                continue;
                            }
                            sendForwardMessage(chat1.groupId, SmsApp.myContact.id, currentMessage.title, currentMessage.path, currentMessage, new ForwardCompleteTask(actionPostCallback));
                        }
                    }
                }
            }
        }
        catch(Exception exception) {
            // Any exception ends the rest of both passes; messages already queued stay queued and
            // are not rolled back.
            LogDispatcher.log("babiUpload", (new StringBuilder()).append("sendMultipleForward= ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Saves a deep copy of the message to chat l as sender i, then publishes a "forward" job that
     * points the server at the original. The copy is sized by AppUtils.computeBounds within 60–80%
     * of the screen width and 20–70% of its height, loses its keyboards, form and reply, keeps
     * likes and views, and gets a placeholder server id from getLastIdForChat (at least 1). The
     * listener's onSent is called after publishing, even if publishing threw; an earlier exception
     * skips it.
     */
    private static void sendForwardMessage(long l, int i, String s, String s1, Message2 chatmessage, MessageSendListener messagesendListener)
    {
        try
        {
            Message2 chatmessage1 = (Message2)AppUtils.deepCopy((Object)chatmessage);
            chatmessage1.sortOrder = 0;
            int ai[] = AppUtils.computeBounds(chatmessage1, (int)(AppUtils.displaySize.x * 0.6), (int)(AppUtils.displaySize.x * 0.8), (int)(AppUtils.displaySize.y * 0.2), (int)(AppUtils.displaySize.y * 0.7));
            chatmessage1.retryCount = ai[0];
            chatmessage1.priority = ai[1];
            chatmessage1.title = s;
            chatmessage1.path = s1;
            // The timestamp is one more than the last one handed out, or the clock if that is
            // later, so forwards keep increasing: with lastSyncTime 5000 and clock 4000 the copy
            // gets 5001.
            long l2 = Math.max(SmsApp.lastSyncTime += 1L, AppUtils.nowMillis());
            chatmessage1.groupId = l;
            chatmessage1.dateValue = l2;
            // flags 1 for a pinned target chat and 2 otherwise; getLatestSentMessage selects by
            // this flag.
            chatmessage1.flags = ChannelManager.getChatroom(l).isPinned ? (byte)1 : (byte)2;
            chatmessage1.enabled = false;
            chatmessage1.wasShown = false;
            chatmessage1.sortOrder = 0;
            chatmessage1.timestamp = 0L;
            chatmessage1.category = null;
            chatmessage1.description = null;
            chatmessage1.author = null;
            chatmessage1.replyTo = 0L;
            chatmessage1.liked = chatmessage.liked;
            chatmessage1.likeCount = chatmessage.likeCount;
            chatmessage1.displayMode = chatmessage.displayMode;
            chatmessage1.updateState(-2, chatmessage1.serverId, chatmessage1.localId);
            long l3 = getLastIdForChat(l);
            if(l3 > 0L)
            {
                chatmessage1.setServerId2(l3);
            } else
            {
                chatmessage1.setServerId2(1L);
            }
            chatmessage1.senderId = i;
            // Saving before the chat list update gives the copy its local id, which the identifier
            // below needs.
            saveMessage(chatmessage1);
            ChannelManager.queueMessageUpdate(l, chatmessage1, false);
            try
            {
                if(chatmessage1.path.length() <= 5 && EmojiCounter.count(chatmessage1.path) == 1)
                {
                    chatmessage1.dirtyFlag = true;
                }
            }
            catch(Exception exception) { }
            // This second message is built only to check that messageToJson yields text; the
            // published payload is the forward object below.
            Message2 chatmessage2 = new Message2();
            chatmessage2.localId = chatmessage1.localId;
            chatmessage2.title = s;
            chatmessage2.path = s1;
            chatmessage2.replyTo = 0L;
            chatmessage2.thumbnail = AppUtils.buildTopic(ChannelManager.getChatroom(l));
            if(messageToJson(chatmessage2).toString().trim().length() > 0)
            {
                try
                {
                    ServerConnection.getInstance();
                    ChatGroup chat = ChannelManager.getChatroom(l);
                    String s2 = String.valueOf(chatmessage1.originGroupId);
                    long l4 = chatmessage1.originMessageId;
                    // The identifier "clientId:localId" of the new copy lets the server's echo be
                    // matched back through parseMessageJson.
                    String s3 = (new StringBuilder()).append(chatmessage1.getClientId(true)).append(":").append(chatmessage1.localId).toString();
                    ServerConnection.nextIdentifier();
                    JSONObject jsonobject1 = new JSONObject();
                    JSONObject jsonobject2 = new JSONObject();
                    jsonobject1.put("group_id", s2);
                    jsonobject1.put("id", l4);
                    jsonobject2.put("type", "forward");
                    jsonobject2.put("data", jsonobject1);
                    jsonobject2.put("topic", AppUtils.buildTopic(chat));
                    jsonobject2.put("identifier", s3);
                    ServerConnection.publishJob(jsonobject2.toString(), "forward", jsonobject2.getString("topic"));
                }
                catch(Exception exception1)
                {
                    ErrorLogger.report(exception1);
                }
            }
            messagesendListener.onSent(chatmessage1);
        }
        catch(Exception exception2)
        {
            AppUtils.logError();
        }
    }

    /**
     * Acts only on messages that are not deleted, in chats without flagB, that either came through
     * a forward (footer set) or are sent messages (server id above 0, state above 0) in a private
     * chat. Subscribes only when chat.type is 0 or lower or the chat is pinned: a forwarded
     * message in a non-private chat uses "u/myId/chatId/serverId" (myId 3, chatId 9, serverId 40
     * give "u/3/9/40"), any other "g/groupId/serverId". The topic is also added to the chat's
     * members.
     */
    public static void subscribeAndSendView(ChatGroup chat, Message2 chatmessage, Boolean sendView)
    {
        (new StringBuilder()).append("subAndSendView   serverId=").append(chatmessage.serverId).toString();
        AppUtils.traceStart();
        if(!"deleted".equalsIgnoreCase(chatmessage.title) && !chat.flagB && (!TextUtils.isEmpty(chatmessage.footer) || chat.isPrivate && chatmessage.serverId > 0L && chatmessage.getState() > 0))
        {
            if(chat.type <= 0 || chat.isPinned)
            {
                if(!chat.isPrivate && !TextUtils.isEmpty(chatmessage.footer))
                {
                    TopicSubscriber.getInstance().subscribe((new StringBuilder()).append("u/").append(SmsApp.myContact.id).append("/").append(chat.chatId).append("/").append(chatmessage.serverId).toString());
                    chat.addMember((new StringBuilder()).append("u/").append(SmsApp.myContact.id).append("/").append(chat.chatId).append("/").append(chatmessage.serverId).toString());
                } else
                {
                    TopicSubscriber.getInstance().subscribe((new StringBuilder()).append("g/").append(chat.groupId).append("/").append(chatmessage.serverId).toString());
                    chat.addMember((new StringBuilder()).append("g/").append(chat.groupId).append("/").append(chatmessage.serverId).toString());
                }
            }
            // A view is sent only while position is 0; queueMessageDelete sets it to 1, so a
            // message queued for deletion reports no view.
            if(sendView && chatmessage.position == 0)
            {
                if(!chat.isPrivate && !TextUtils.isEmpty(chatmessage.footer))
                {
                    try
                    {
                        ServerConnection.getInstance();
                        ServerConnection.sendUserView(String.valueOf(chatmessage.serverId), chat.chatId, chat.groupId);
                    }
                    catch(Exception exception) { }
                    return;
                }
                ServerConnection.getInstance();
                ServerConnection.sendGroupView(String.valueOf(chatmessage.serverId), String.valueOf(chat.groupId));
            }
        }
    }

    /**
     * Mirrors subscribeAndSendView's topic choice and guard, without the deleted and flagB checks,
     * unsubscribing instead. Any exception, such as a chat lookup failing, ends the call silently.
     */
    public static void unsubscribeMessage(long l, Message2 chatmessage)
    {
        (new StringBuilder()).append("unSubMessage   serverId=").append(chatmessage.serverId).toString();
        AppUtils.traceStart();
        try
        {
            if((!TextUtils.isEmpty(chatmessage.footer) || ChannelManager.getChatroom(l).isPrivate && chatmessage.serverId > 0L && chatmessage.getState() > 0) && (ChannelManager.getChatroom(l).type <= 0 || ChannelManager.getChatroom(l).isPinned))
            {
                if(!ChannelManager.getChatroom(l).isPrivate && !TextUtils.isEmpty(chatmessage.footer))
                {
                    TopicSubscriber.getInstance().unsubscribe((new StringBuilder()).append("u/").append(SmsApp.myContact.id).append("/").append(ChannelManager.getChatroom(l).chatId).append("/").append(chatmessage.serverId).toString());
                    return;
                }
                TopicSubscriber.getInstance().unsubscribe((new StringBuilder()).append("g/").append(l).append("/").append(chatmessage.serverId).toString());
            }
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * liked above 0 means liked, so this call unlikes; otherwise it likes. The route is picked
     * from the current chat, not the message's own chat, so it expects a message of the open chat:
     * a non-private chat with a forwarded message goes user-level, anything else group-level. The
     * count changes locally without waiting for the server: likeCount 4 on unlike sends 3, on like
     * 5, plus a Payload with the new mark.
     */
    public static void toggleMessageLike(Message2 chatmessage)
    {
        if(chatmessage.liked > 0)
        {
            if(!ChannelManager.getChatroom(ChannelManager.getCurrentChatroomId()).isPrivate && !TextUtils.isEmpty(chatmessage.footer))
            {
                try
                {
                    ServerConnection.getInstance();
                    ServerConnection.sendUserUnlike(String.valueOf(chatmessage.serverId), ChannelManager.getChatroom(ChannelManager.getCurrentChatroomId()));
                }
                catch(JSONException jsonexception)
                {
                    ErrorLogger.report(jsonexception);
                }
            } else
            {
                ServerConnection.getInstance();
                ServerConnection.sendGroupUnlike(String.valueOf(chatmessage.serverId), String.valueOf(ChannelManager.getCurrentChatroomId()));
            }
            chatmessage.liked = 0;
            SmsApp.getClientConfig().post(new MessageUpdateEvent(--chatmessage.likeCount, -1, chatmessage.groupId, (int)chatmessage.serverId));
            SmsApp.getClientConfig().post(new Payload((int)chatmessage.serverId, chatmessage.groupId, false));
            return;
        }
        if(!ChannelManager.getChatroom(ChannelManager.getCurrentChatroomId()).isPrivate && !TextUtils.isEmpty(chatmessage.footer))
        {
            try
            {
                ServerConnection.getInstance();
                ServerConnection.sendUserLike(String.valueOf(String.valueOf(chatmessage.serverId)), ChannelManager.getCurrentChatroom());
            }
            catch(JSONException jsonexception1)
            {
                ErrorLogger.report(jsonexception1);
            }
        } else
        {
            ServerConnection.getInstance();
            ServerConnection.sendGroupLike(String.valueOf(String.valueOf(chatmessage.serverId)), String.valueOf(ChannelManager.getCurrentChatroomId()));
        }
        chatmessage.liked = 1;
        SmsApp.getClientConfig().post(new MessageUpdateEvent(++chatmessage.likeCount, -1, chatmessage.groupId, (int)chatmessage.serverId));
        SmsApp.getClientConfig().post(new Payload((int)chatmessage.serverId, chatmessage.groupId, true));
    }

    /**
     * Negative keys are ignored; 0 is accepted. syncMessageStatuses looks these up by local id and
     * by rank, and uses the value as the job tag for findJobStatus.
     */
    public static void putPendingUpload(long l, String s)
    {
        if(l < 0L)
        {
            return;
        } else
        {
            pendingUploadPaths.put(l, s);
            return;
        }
    }

    /**
     * Loads the message at the chat's stored unread separator id, with state above 0 and a store
     * fallback, or an empty Message2.
     */
    public static Message2 getMessageForChat(long l)
    {
        return findMessage(l, SmsApp.dataManager.queryUnreadSeparatorId(l), 0L, true, true);
    }

    /**
     * Only SingleMessage mode loads anything; any other mode returns null. The store is asked for
     * the range l1..l1+1 first; only if that is empty and the device is online is the server
     * queried synchronously with count -1. Returns the first item of the parsed display list.
     */
    public static Message2 loadSingleMessage(long l, LoadMode loadmode, long l1)
    {
        ChatGroup chat = ChannelManager.getChatroom(l);
        switch(loadmode)
        {
        case SingleMessage:
            long l2 = l1 + 1L;
            String s = buildMessageUrl(l, l2, -1L);
            List<Message2> list = loadMessagesFromDb(l, l1, l2, ChannelManager.isLoading()).get(0);
            if(!list.isEmpty())
            {
                return list.get(0);
            }
            // loadClient is replaced on each server load, so the static field holds only the
            // latest client.
            loadClient = new HttpClient();
            if(!AppUtils.isOnline())
            {
                return null;
            }
            ApiResult apiresult = loadClient.getSync(s, 0, (Map)null);
            if(apiresult.error != null || TextUtils.isEmpty(apiresult.message))
            {
                LogDispatcher.log("loadMessage", "server Send no response Null!!!!!!");
                return null;
            }
            LogDispatcher.log("loadMessage", (new StringBuilder()).append(" response : ").append(apiresult.message).toString());
            List<List<Message2>> list1 = null;
            try
            {
                list1 = parseMessagesResponse(apiresult.message, chat.isPrivate, chat.isPinned, chat.type > 0, ChannelManager.getScrollPosition(), chat.groupId, ChannelManager.isLoading());
                // Only index 1, the storage list, is written to the store; index 0, the display
                // list with separator and keyboard rows, is used just to return the result.
                updateMessageCache(list1.get(1));
            }
            catch(JSONException jsonexception)
            {
                LogDispatcher.log("loadMessage", (new StringBuilder()).append(" JSONException : ").append(jsonexception.toString()).toString());
                ErrorLogger.report(jsonexception);
            }
            catch(Exception exception)
            {
                LogDispatcher.log("loadMessage", (new StringBuilder()).append(" Exception : ").append(exception.toString()).toString());
                ErrorLogger.report(exception);
            }
            finally
            {
                // The return in finally gives the method's result on every path of the server
                // branch, including after a caught exception: null unless a display list with
                // items exists.
                LogDispatcher.log("loadMessage", "send server list");
                if(list1 != null && list1.get(0).size() > 0)
                {
                    return list1.get(0).get(0);
                }
                return null;
            }
        default:
            return null;
        }
    }

    /**
     * A chat id of 0 returns without calling the callback. A negative server id is logged and
     * answered with setItems(null). A server id at or below the chat's lastReadId (which the log
     * calls deletedTo) is also answered with null, since nothing at or below that point is loaded.
     * Otherwise LoadMessagesTask does the work on the message thread and answers the callback.
     */
    public static void loadMessage(long l, LoadMode loadmode, long l1, ItemsCallback itemscallback)
    {
        LogDispatcher.log("loadMessage", (new StringBuilder()).append("chatId ").append(l).append(" ,serverId ").append(l1).append(",deletedTo ").append(ChannelManager.getChatroom(l).lastReadId).toString());
        if(l == 0L)
        {
            return;
        }
        if(l1 < 0L)
        {
            String s = (new StringBuilder()).append(" chatId : ").append(String.valueOf(l)).append(" serverId : ").append(String.valueOf(l1)).append(" load : ").append(loadmode.toString()).toString();
            new Exception("InvalidServerIdInLoadMessage");
            AppUtils.logMessage(MessageDatabase.class, s);
            itemscallback.setItems(null);
            return;
        }
        if(l1 <= ChannelManager.getChatroom(l).lastReadId)
        {
            itemscallback.setItems(null);
            return;
        } else
        {
            LogDispatcher.log("loadMessage", " ******************** START LOAD MESSAGE ******************* ");
            NotificationQueue.messageThread.post(new LoadMessagesTask(l, l1, loadmode, itemscallback), 0L);
            return;
        }
    }

    /**
     * Builds the single-chat message URL: chat 12, message 41, count -1 give
     * "<apiBaseUrl>/message/12.json?message_id=41&count=-1".
     */
    static String buildMessageUrl(long l, long l1, long l2)
    {
        return (new StringBuilder()).append(messageUrlBase).append(l).append(".json?message_id=").append(l1).append("&count=").append(l2).toString();
    }

    /**
     * Returns the store's lists for the chat and id range; loadSingleMessage uses index 0.
     */
    static List<List<Message2>> loadMessagesFromDb(long l, long l1, long l2, boolean flag)
    {
        return SmsApp.dataManager.queryMessageRange(ChannelManager.getChatroom(l), l1, l2, Boolean.valueOf(flag));
    }

    /**
     * flag (private chat) goes to selected, flag1 (pinned) to fromServer, flag2 (type above 0) to
     * sortOrder for editable types, l is the last read id, l1 the chat id and flag3 whether the
     * chat is loading. An empty "messages" array returns null. Otherwise two lists come back:
     * index 0 for display, with separator (flags 9) and keyboard/form rows (flags 11) but without
     * deleted messages, and index 1 for storage, with all parsed messages including deleted ones.
     * A message that fails to parse is logged and skipped.
     */
    static List<List<Message2>> parseMessagesResponse(String s, boolean flag, boolean flag1, boolean flag2, long l, long l1, 
            boolean flag3)
        throws JSONException
    {
        LogDispatcher.log("loadMessage", (new StringBuilder()).append(" lastReadId in parseResponse ").append(String.valueOf(l)).toString());
        JSONObject jsonobject = (new JSONObject(s)).getJSONObject("data");
        JSONArray jsonarray = new JSONArray(jsonobject.getString("messages"));
        if(jsonarray.length() <= 0)
        {
            return null;
        }
        long seenId;
        if(jsonobject.has("seen") && !jsonobject.isNull("seen"))
        {
            seenId = jsonobject.getLong("seen");
        } else
        {
            seenId = 0L;
        }
        long deliveryId;
        if(jsonobject.has("delivery") && !jsonobject.isNull("delivery"))
        {
            deliveryId = jsonobject.getLong("delivery");
        } else
        {
            deliveryId = 0L;
        }
        List<List<Message2>> arraylist3 = new ArrayList<>();
        List<Message2> arraylist = new ArrayList<>();
        List<Message2> arraylist2 = new ArrayList<>();
        for(int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                Message2 chatmessage = MessageParser.parse(jsonarray.get(i).toString());
                if(chatmessage == null)
                {
                    continue;
                }
                chatmessage.groupId = chatmessage.duration;
                chatmessage.senderId = chatmessage.holder.id;
                chatmessage.setDisplayDate(Boolean.valueOf(false));
                // State comes from the reply's watermarks: with seen 10 and delivery 12, server id
                // 9 gets 3, 11 gets 2 and 15 gets 1; a missing watermark counts as 0.
                if(chatmessage.serverId <= seenId)
                {
                    chatmessage.setState2(3);
                } else
                if(chatmessage.serverId <= deliveryId)
                {
                    chatmessage.setState2(2);
                } else
                {
                    chatmessage.setState2(1);
                }
                // A known contact gives name and avatar; a negative sender gets a fixed resource
                // string; an unknown positive sender is saved from the holder's name and username.
                ChatInfo contactinfo = SmsApp.contactsById.get(chatmessage.senderId);
                if(contactinfo != null)
                {
                    chatmessage.sender = TextUtils.isEmpty(contactinfo.contactName) ? contactinfo.name : contactinfo.contactName;
                    chatmessage.recipient = contactinfo.avatar;
                } else
                if(chatmessage.senderId < 0)
                {
                    chatmessage.sender = SmsApp.appContext.getString(2131689971);
                } else
                {
                    SmsApp.dataManager.saveContactInfo(chatmessage.senderId, chatmessage.holder.name, chatmessage.holder.username);
                }
                chatmessage.fromServer = flag1;
                chatmessage.selected = flag;
                // Flags by priority: ads 4, service types 3, own messages 2, others 1; a "deleted"
                // title later overrides any of these with 8.
                if(chatmessage.ads)
                {
                    chatmessage.flags = 4;
                } else
                if(AppConstants.serviceTypes.contains(chatmessage.title))
                {
                    if("userJoin".equalsIgnoreCase(chatmessage.title))
                    {
                        SmsApp.dataManager.setContactMobile(chatmessage.senderId, new JSONObject(chatmessage.path).getString("mobile"));
                    }
                    chatmessage.flags = 3;
                    chatmessage.path = (String)AppUtils.normalizePayload(chatmessage.title, chatmessage.path).first;
                    ServiceMessageFormatter servicemessageformatter = new ServiceMessageFormatter();
                    ChatGroup chat2 = ChannelManager.getChatroom(l1);
                    int ai[] = new int[0];
                    chatmessage.formattedText = servicemessageformatter.formatMessage(chat2, chatmessage, ai);
                } else
                if(SmsApp.myContact.id == chatmessage.senderId)
                {
                    chatmessage.flags = 2;
                } else
                {
                    chatmessage.flags = 1;
                }
                // When the message right after the last read id arrives, a separator row is put
                // before it. l is then overwritten with the loop index, which becomes the
                // separator's server id: l 40 and message 41 at index 3 give a separator with
                // server id 3.
                if(l > 0L && flag3 && chatmessage.getState() > 0 && l + 1L == chatmessage.serverId)
                {
                    LogDispatcher.log("loadMessage", " Add Unread Seprator ");
                    l = i;
                    Message2 chatmessage2 = new Message2();
                    chatmessage2.flags = 9;
                    chatmessage2.dateValue = chatmessage.dateValue;
                    chatmessage2.setServerId2(l);
                    arraylist.add(chatmessage2);
                }
                if(AppConstants.editableTypes.contains(chatmessage.title))
                {
                    if(flag2)
                    {
                        chatmessage.sortOrder = 1;
                    } else
                    {
                        chatmessage.sortOrder = 0;
                    }
                    int ai1[] = AppUtils.computeBounds(chatmessage, (int)(AppUtils.displaySize.x * 0.6), (int)(AppUtils.displaySize.x * 0.8), (int)(AppUtils.displaySize.y * 0.2), (int)(AppUtils.displaySize.y * 0.7));
                    chatmessage.retryCount = ai1[0];
                    chatmessage.priority = ai1[1];
                }
                if("deleted".equalsIgnoreCase(chatmessage.title))
                {
                    chatmessage.flags = 8;
                }
                // -1 marks an item not yet stored; updateMessageCache replaces it with the id the
                // store assigns.
                chatmessage.localId = -1L;
                if(!TextUtils.isEmpty(chatmessage.contentUri) && (new File(chatmessage.contentUri.replace("file://", ""))).exists())
                {
                    chatmessage.fileExists = true;
                }
                if(chatmessage.path.length() <= 5 && EmojiCounter.count(chatmessage.path) == 1)
                {
                    chatmessage.dirtyFlag = true;
                }
                AppUtils.prepareMessage(chatmessage);
                // For media, message takes the "path" field of the data JSON, the server path that
                // setMessageTagForServer matches and that syncMessageStatuses treats as proof of a
                // finished upload.
                if(ApiConfig.mediaTypes.contains(chatmessage.title))
                {
                    try
                    {
                        chatmessage.message = new JSONObject(chatmessage.path).getString("path");
                    }
                    catch(JSONException jsonexception) { }
                }
                chatmessage.visible = true;
                if(!TextUtils.isEmpty(chatmessage.contentUri) && (new File(chatmessage.contentUri.replace("file://", ""))).exists())
                {
                    chatmessage.fileExists = true;
                }
                // Deleted messages go only to the storage list, so they are stored but not shown.
                if(chatmessage.flags == 8)
                {
                    arraylist2.add(chatmessage);
                } else
                {
                    arraylist.add(chatmessage);
                    arraylist2.add(chatmessage);
                }
                if("deleted".equalsIgnoreCase(chatmessage.title))
                {
                    continue;
                }
                if(TextUtils.isEmpty(chatmessage.category) && TextUtils.isEmpty(chatmessage.description))
                {
                    continue;
                }
                // keyboard/form row shown under the message
                Message2 chatmessage1 = new Message2();
                // The row copies the server id, title, date and ads flag so it sorts with its
                // message, while flags 11 keeps findMessage and updateMessageCache from treating
                // it as a message.
                chatmessage1.author = chatmessage.author;
                chatmessage1.setServerId2(chatmessage.serverId);
                chatmessage1.flags = 11;
                chatmessage1.title = chatmessage.title;
                chatmessage1.dateValue = chatmessage.dateValue;
                if(chatmessage.ads)
                {
                    chatmessage1.ads = true;
                } else
                {
                    chatmessage1.ads = false;
                }
                if(!TextUtils.isEmpty(chatmessage.category))
                {
                    chatmessage1.category = chatmessage.category;
                    chatmessage1.starred = true;
                }
                if(!TextUtils.isEmpty(chatmessage.description))
                {
                    chatmessage1.description = chatmessage.description;
                    chatmessage1.locked = true;
                }
                arraylist.add(chatmessage1);
            }
            catch(Exception exception)
            {
                AppUtils.logMessage(MessageDatabase.class, "parseResponse");
            }
        }
        arraylist3.add(arraylist);
        arraylist3.add(arraylist2);
        return arraylist3;
    }

    /**
     * Stores each real message of a parsed storage list, skipping separator and keyboard rows.
     * Non-service messages get their data normalized first, and a "groupLeave" saves the leaving
     * user's contact if unknown. saveMessageRecord returns the new local id, which replaces the -1
     * set while parsing, before AppUtils's cache is updated. A null list does nothing.
     */
    static void updateMessageCache(List<Message2> paramList)
    {
        if(paramList != null)
        {
            for(Message2 localChatMessage : paramList)
            {
                if(localChatMessage.flags != 9 && localChatMessage.flags != 11)
                {
                    if(!isServiceMessage(localChatMessage))
                    {
                        if("groupLeave".equalsIgnoreCase(localChatMessage.title))
                        {
                            try
                            {
                                int k = localChatMessage.holder.id;
                                if(k > 0 && !SmsApp.contactsById.containsKey(k))
                                {
                                    SmsApp.dataManager.saveContactInfo(k, localChatMessage.holder.name, localChatMessage.holder.username);
                                }
                            }
                            catch(Exception ex) { }
                        }
                        localChatMessage.path = (String)AppUtils.normalizePayload(localChatMessage.title, localChatMessage.path).first;
                    }
                    localChatMessage.localId = SmsApp.dataManager.saveMessageRecord(localChatMessage, localChatMessage.holder.id, localChatMessage.path, localChatMessage.dateValue, localChatMessage.duration, localChatMessage.flags, localChatMessage.title, localChatMessage.serverId, localChatMessage.replyTo, localChatMessage.author, localChatMessage.category, localChatMessage.footer, localChatMessage.description, localChatMessage.getState());
                    AppUtils.updateMessageCache(localChatMessage);
                    localChatMessage.localId = localChatMessage.localId;
                }
            }
        }
    }

    /**
     * Fills the message's cached music info from its data JSON and returns that same object.
     * Duration is in seconds and goes through milliseconds: "12.5" gives 12500. A missing or empty
     * filename or artist falls back to a string resource; cover and title fall back to "". Empty
     * data, or a parse failure partway, returns the cached info as it stands.
     */
    public static MusicInfo getMusicInfo(Message2 chatM)
    {
        if(!TextUtils.isEmpty(chatM.path))
        {
            try
            {
                JSONObject jObj = new JSONObject(chatM.path);
                chatM.getCachedInfo().duration = jObj.isNull("duration") ? "" : AppUtils.formatDuration(Math.round(Double.parseDouble(jObj.getString("duration")) * 1000.0));
                chatM.getCachedInfo().fileSize = jObj.isNull("filesize") ? "" : AppUtils.formatFileSize(Long.parseLong(jObj.getString("filesize")));
                JSONObject tags;
                if(jObj.isNull("tags"))
                {
                    tags = new JSONObject();
                } else
                {
                    tags = jObj.getJSONObject("tags");
                }
                chatM.getCachedInfo().fileName = tags.has("filename") && !TextUtils.isEmpty(tags.getString("filename")) ? tags.getString("filename") : SmsApp.appContext.getResources().getString(2131691039);
                chatM.getCachedInfo().artist = tags.has("artist") ? (TextUtils.isEmpty(tags.getString("artist")) ? SmsApp.appContext.getString(2131691038) : tags.getString("artist")) : SmsApp.appContext.getResources().getString(2131691038);
                chatM.getCachedInfo().cover = tags.has("cover") && !TextUtils.isEmpty(tags.getString("cover")) ? tags.getString("cover") : "";
                chatM.getCachedInfo().title = tags.has("title") && !TextUtils.isEmpty(tags.getString("title")) ? tags.getString("title") : "";
                return chatM.getCachedInfo();
            }
            catch(Exception ex)
            {
                AppUtils.logMessage(MessagesAdapter.class, "onBindViewHolder -> music left server info");
            }

        }
        return chatM.getCachedInfo();
    }

    /**
     * -2 in the local-id slot disables that pass, since only positive local ids are searched. Only
     * a message found with a server id is handled: position 1 stops subscribeAndSendView from
     * sending its view, and DeleteMessageTask does the rest on the database thread.
     */
    public static void queueMessageDelete(long l, long l1)
    {
        Message2 chatmessage = findMessage(l, l1, -2L, true, true);
        if(chatmessage.serverId > 0L)
        {
            chatmessage.position = 1;
            NotificationQueue.dbThread.post(new DeleteMessageTask(l, l1), 0L);
        }
    }

    /**
     * Promotes own messages (flags 2) from state 1 to 2 in the open chat. A new chat id restarts
     * the scan at 0. The reported message is promoted first, with its store write queued; then the
     * cache is scanned from lastDeliveredIndex, every own state-1 item is promoted, and its store
     * write runs at once on this thread under the list lock. The index moves to the last match or
     * promotion, so earlier items are not rescanned: own state-1 items at 2 and 4 in a list of 6
     * both become 2, and the next call starts at 4.
     */
    static void updatePreviousMessageDelivery(Message2 chatmessage, long chatId, long serverId)
    {
        if(deliveryChatId != chatId)
        {
            deliveryChatId = chatId;
            lastDeliveredIndex = 0;
        }
        if(chatmessage.flags == 2 && chatmessage.getState() == 1 && ChannelManager.getCurrentChatroomId() == chatId)
        {
            chatmessage.setState2(2);
            notifyMessageStatus(chatId, chatmessage.localId, chatmessage.serverId, 2, 0L);
            NotificationQueue.dbThread.post(new UpdateDeliveryTask(chatId, chatmessage), 0L);
            (new StringBuilder()).append("groupId=").append(chatId).append("  serverId=").append(chatmessage.serverId).append("  lastIndex=").append(lastDeliveredIndex).toString();
        }
        synchronized(currentMessages)
        {
            int size = currentMessages.size();
            for(int j = lastDeliveredIndex; j < size; j++)
            {
                LogDispatcher.log("updatePreviousMessageDelivery ", currentMessages.get(j).serverId + " ------------------------------------- " + lastDeliveredIndex + "  --------------------------------- " + serverId);
                if(currentMessages.get(j).serverId == serverId)
                {
                    lastDeliveredIndex = j;
                }
                if(currentMessages.get(j).flags == 2 && currentMessages.get(j).getState() == 1 && ChannelManager.getCurrentChatroomId() == chatId)
                {
                    lastDeliveredIndex = j;
                    currentMessages.get(j).setState2(2);
                    notifyMessageStatus(chatId, currentMessages.get(j).localId, currentMessages.get(j).serverId, 2, 0L);
                    SmsApp.dataManager.markDelivered(chatId, currentMessages.get(j).serverId);
                    LogDispatcher.log("updatePreviousMessageDelivery(2)", "groupId=" + chatId + "  serverId=" + currentMessages.get(j).serverId + "  lastIndex=" + lastDeliveredIndex);
                }
            }
        }
    }

    /**
     * Same scan as updatePreviousMessageDelivery, moving own messages from state 2 to 3 with its
     * own chat id and index. A message still in state 1 is not marked seen until a delivery update
     * has moved it to 2.
     */
    static void updatePreviousMessageSeen(Message2 chatmessage, long chatId, long serverId)
    {
        if(seenChatId != chatId)
        {
            seenChatId = chatId;
            lastSeenIndex = 0;
        }
        if(chatmessage.flags == 2 && chatmessage.getState() == 2 && ChannelManager.getCurrentChatroomId() == chatId)
        {
            chatmessage.setState2(3);
            notifyMessageStatus(chatId, chatmessage.localId, chatmessage.serverId, 3, 0L);
            NotificationQueue.dbThread.post(new UpdateSeenTask(chatId, chatmessage), 0L);
            (new StringBuilder()).append("groupId=").append(chatId).append("  serverId=").append(serverId).append("  lastIndex=").append(lastSeenIndex).toString();
        }
        synchronized(currentMessages)
        {
            int size = currentMessages.size();
            for(int j = lastSeenIndex; j < size; j++)
            {
                LogDispatcher.log("updatePreviousMessageSeen", currentMessages.get(j).serverId + " ------------------------------------- " + lastSeenIndex + "  --------------------------------- " + serverId);
                if(currentMessages.get(j).serverId == serverId)
                {
                    lastSeenIndex = j;
                }
                if(currentMessages.get(j).flags == 2 && currentMessages.get(j).getState() == 2 && ChannelManager.getCurrentChatroomId() == chatId)
                {
                    lastSeenIndex = j;
                    currentMessages.get(j).setState2(3);
                    notifyMessageStatus(chatId, currentMessages.get(j).localId, currentMessages.get(j).serverId, 3, 0L);
                    SmsApp.dataManager.markSeen(chatId, currentMessages.get(j).serverId);
                    LogDispatcher.log("updatePreviousMessageSeen(2)", "groupId=" + chatId + "  serverId=" + currentMessages.get(j).serverId + "  lastIndex=" + lastSeenIndex);
                }
            }
        }
    }

    /**
     * The unread count drops by one only for an unread message (above lastSeenId), not titled
     * "state", while the count is above 0, so it never goes negative. For the open chat, the
     * cached copy (or stored one) is removed from the cache, marked deleted and stored; the chat
     * list row changes only if it was the chat's last message, with true when that message was the
     * first unread. For another chat the passed message is marked and its row always queued.
     * MessageDeletedEvent is posted in both cases.
     */
    static void applyDeletedMessage(ChatGroup chat, Message2 chatmessage)
    {
        if(chatmessage.serverId > ChannelManager.getChatroom(chatmessage.groupId).lastSeenId && !"state".equalsIgnoreCase(chatmessage.title) && ChannelManager.getChatroom(chatmessage.groupId).unreadCount > 0)
        {
            ChannelManager.getChatroom(chatmessage.groupId).changeUnreadCount(-1);
        }
        if(ChannelManager.getCurrentChatroomId() == chatmessage.groupId)
        {
            Message2 chatmessage1 = findMessage(chatmessage.groupId, chatmessage.serverId, 0L, true, true);
            currentMessages.remove(chatmessage1);
            chatmessage1.title = "deleted";
            chatmessage1.flags = 8;
            SmsApp.dataManager.markMessageDeleted(chatmessage1.groupId, chatmessage1.serverId);
            if(chatmessage1.groupId != 0L && chat.info.serverId == chatmessage1.serverId)
            {
                ChannelManager.queueMessageUpdate(chat.groupId, chatmessage1, chat.lastSeenId + 1L == chat.info.serverId);
            }
        } else
        {
            chatmessage.title = "deleted";
            chatmessage.flags = 8;
            SmsApp.dataManager.markMessageDeleted(chatmessage.groupId, chatmessage.serverId);
            ChannelManager.queueMessageUpdate(chatmessage.groupId, chatmessage, false);
        }
        SmsApp.getClientConfig().post(new MessageDeletedEvent(chatmessage.serverId, chatmessage.groupId));
    }

    /**
     * Fetches the chat's summary without its users and, when the reply's last message has a server
     * id, sets it as info on both the passed chat and the registry's chat, saves it through
     * saveMessage and refreshes the chat cache. A failed request changes nothing; a parse error is
     * logged and reported.
     */
    static void refreshLastMessage(ChatGroup chat)
    {
        ApiResult apiresult = new HttpClient().getSync(AppConstants.apiBaseUrl + "/group/" + chat.groupId + ".json?get_users=0", 0, (Map)null);
        if(apiresult.error == null && !TextUtils.isEmpty(apiresult.message))
        {
            try
            {
                JSONObject jsonobject = new JSONObject(apiresult.message).getJSONObject("data");
                if(!jsonobject.isNull("lastMessage"))
                {
                    Message2 chatmessage = ChatJsonParser.parseLastMessage(jsonobject.getJSONObject("lastMessage"), chat.lastSeenId, 0L, 0L);
                    if(chatmessage.serverId > 0L)
                    {
                        ChatGroup chat1 = ChannelManager.getChatroom(chat.groupId);
                        chat.info = chatmessage;
                        chat1.info = chatmessage;
                        saveMessage(chat.info);
                        AppUtils.updateChatCache(chat);
                    }
                }
            }
            catch(Exception exception)
            {
                AppUtils.logException(exception);
                ErrorLogger.report(exception);
            }
        }
    }

    /**
     * Applies the same filtering and normalization as updateMessageCache, but collects the
     * messages and stores them in one insertMessages call; a null list still makes that call with
     * an empty list.
     */
    static void saveMessages(List<Message2> list)
    {
        List<Message2> list1 = new ArrayList<>();
        if(list != null)
        {
            for(Message2 chatmessage : list)
            {
                if(chatmessage.flags != 9 && chatmessage.flags != 11)
                {
                    if(!isServiceMessage(chatmessage))
                    {
                        if("groupLeave".equalsIgnoreCase(chatmessage.title))
                        {
                            try
                            {
                                int k = chatmessage.holder.id;
                                if(k > 0 && !SmsApp.contactsById.containsKey(k))
                                {
                                    SmsApp.dataManager.saveContactInfo(k, chatmessage.holder.name, chatmessage.holder.username);
                                }
                            }
                            catch(Exception ex) { }
                        }
                        chatmessage.path = (String)AppUtils.normalizePayload(chatmessage.title, chatmessage.path).first;
                    }
                    list1.add(chatmessage);
                }
            }
        }
        SmsApp.dataManager.insertMessages(list1);
    }

    /**
     * Set once in the static block below from AppConstants.apiBaseUrl plus "/message/", and used
     * by buildMessageUrl.
     */
    private static final String messageUrlBase;
    /**
     * loadMediaMessages clears and refills this list, or replaces it with the store's list.
     */
    private static List<Message2> mediaMessages = new ArrayList<>();
    /**
     * Maps a message's local id or rank to the job tag of its pending upload; entries are added by
     * putPendingUpload and read by syncMessageStatuses.
     */
    public static HashMap<Long, String> pendingUploadPaths = new HashMap<>();
    public static HttpClient apiClient;
    static {
        messageUrlBase = (new StringBuilder()).append(AppConstants.apiBaseUrl).append("/message/").toString();
    }
    public static HttpClient loadClient;
    /**
     * -2 until refreshUnreadSeparator runs; getLastIdForChat returns it for the open chat.
     */
    static long unreadSeparatorId = -2L;
    /**
     * lastDeliveredIndex and deliveryChatId belong together: the index is valid only for that chat
     * and resets to 0 when another chat reports a delivery.
     */
    static int lastDeliveredIndex;
    static long deliveryChatId;
    /**
     * lastSeenIndex and seenChatId work the same way for seen updates.
     */
    static int lastSeenIndex;
    static long seenChatId;

    /**
     * The latest batch of forwardMultipleMessages; each call overwrites these four fields.
     */
    static List<Message2> forwardMessages;
    static List<Message2> forwardMessagesCopy;
    static List<ChatGroup> forwardChats;
    static List<Integer> forwardChatIds;

    /**
     * The messages of the open chat only. Single calls are locked by the synchronized wrapper,
     * while every scan here also holds synchronized(currentMessages) to keep the size and indexes
     * steady.
     */
    static List<Message2> currentMessages;

    static {
        currentMessages = Collections.synchronizedList(new ArrayList<>());
    }
}
