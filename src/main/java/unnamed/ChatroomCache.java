/*
 * Caches chat groups in memory by group id, keeps lists of group ids per category, and mirrors
 * each change into ChatDatabase. A lookup that misses chatroomMap calls
 * SmsApp.dataManager.queryChatrooms and then looks in the map again; if the chat is still missing
 * it returns a new blank ChatGroup rather than null. Indexing and last-message updates run on
 * ControllerThreads.chatroomThread, either posted there by the queue and async wrappers or guarded
 * by AppUtils.checkWorkerThread. Database writes are posted to ControllerThreads.dbThread, or run
 * inline when a commit or delete flag says so. Last-message changes reach updateChatroomLastId,
 * which copies the message, updates only its state, or takes the deletion path, then refreshes and
 * saves. The static current-chat fields and the singleton instance hold the open chat's state.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatroomCache {
    public static byte defaultMode = 30;
    /**
     * Maps a category id to the group ids listed under it. The lists made by categorizeChatroom
     * and indexChatroom are Collections.synchronizedList, so code that iterates or sorts them
     * holds the list's own monitor, as the sorting, removal and lookup code below does.
     * ensureCategory and loadSortedChatrooms put plain ArrayLists instead.
     */
    static final ConcurrentHashMap<Long, List<Long>> categoryChatrooms = new ConcurrentHashMap<>(100, 1.0F, 3);
    static final Object lock = new Object();
    public static long pendingTimestamp;
    static long openGroupId;
    static Runnable pendingTask;
    static long packetSize = 1400L;
    /**
     * The open chat's object. setCurrentChatroom also stores it in instance.chat. updateOrInsert
     * assigns only this field when the open chat gets a new id.
     */
    private static ChatGroup currentChatroom = new ChatGroup();
    /**
     * Holds the one cached object per group id; every lookup and update here works on that object.
     * updateOrInsert moves an entry to its new id, removeChatroom drops one entry, and clearAll
     * drops them all. A chat created before the server gives it an id sits under a negative
     * placeholder id, minus its peer's user id.
     */
    private static ConcurrentHashMap<Long, ChatGroup> chatroomMap
            = new ConcurrentHashMap<>(100, 1.0F, 1);
    private static boolean active;
    private static int currentUserId;
    /**
     * Zero means no chat is open: closeChatroom resets it to zero, and createRefreshTask refreshes
     * the open chat only for a nonzero id equal to this value.
     */
    private static long currentChatroomId;
    /**
     * Starts at -1, while closeChatroom resets it to 0, so the two values tell "never set" apart
     * from "reset on close".
     */
    private static long scrollPosition = -1;
    private static boolean loading;

    /**
     * Returns the live map itself, so callers that change it change the cache every method here
     * reads.
     */
    public static final ConcurrentHashMap<Long, List<Long>> getCategoryChatrooms() {
        return categoryChatrooms;
    }

    public static ChatGroup getCurrentChatroom() {
        return currentChatroom;
    }

    /**
     * Both the static field and the singleton's chat end up pointing to the same object. Until the
     * first call they hold two separate blank ChatGroups.
     */
    public static void setCurrentChatroom(ChatGroup currentChatroom) {
        ChatroomCache.currentChatroom = currentChatroom;
        instance.chat = currentChatroom;
    }

    public static int getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(int currentUserId) {
        ChatroomCache.currentUserId = currentUserId;
    }

    /**
     * This is the same looper thread that the async and queue methods here post their tasks to.
     */
    public static LooperThread getWorker() {
        return ControllerThreads.chatroomThread;
    }

    public static ConcurrentHashMap<Long, ChatGroup> getChatroomMap() {
        return chatroomMap;
    }

    /**
     * An existing list, and anything in it, is left alone. Only a missing key gets a new empty
     * ArrayList.
     */
    public static void ensureCategory(final long categoryId) {
        if (categoryChatrooms.containsKey(categoryId)) {
            return;
        }
        categoryChatrooms.put(categoryId, new ArrayList<>());
    }

    /**
     * A present list is returned live, so adding to it changes the cache. A missing key gives a
     * new empty list that is not stored, so ids added to it are lost. That is why
     * loadSortedChatrooms stores a list before it fetches.
     */
    public static List<Long> getCategoryList(final long categoryId) {
        if (categoryChatrooms.containsKey(categoryId)) {
            return categoryChatrooms.get(categoryId);
        }
        return new ArrayList<>();
    }

    /**
     * Runs fetchPage on chatroomThread. The caller gets no result and no signal when the page has
     * loaded.
     */
    public static void loadChatrooms(final int pageNumber, final int pageSize, final long categoryId) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                ChatroomCache.fetchPage(pageNumber, pageSize, categoryId);
            }
        }, 0L);
    }

    /**
     * On chatroomThread, makes sure the category has a stored list, loads one page from the
     * database, sorts the list newest first and hands it to the callback on that same thread. If
     * any step throws, the error is logged and reported, and the callback is never called.
     */
    public static void loadSortedChatrooms(final int pageNumber, final int pageSize, final long categoryId, final IdListCallback callback) {
        ControllerThreads.chatroomThread.postRunnable(() -> {
            try {
                // This branch also replaces a list that exists but is empty. A missing key would
                // otherwise leave getCategoryList returning a throwaway list.
                if (getCategoryList(categoryId).isEmpty()) {
                    categoryChatrooms.put(categoryId, new ArrayList<>());
                }
                ChatroomCache.fetchPage(pageNumber, pageSize, categoryId);
                // The sort holds the list's monitor. The comparator compares id2's date with
                // id1's, so the order is descending: dates 300, 100, 200 end up as 300, 200, 100.
                // getChatroom may query the database for an id that is not cached, and an unknown
                // id is compared through a blank ChatGroup.
                synchronized (getCategoryList(categoryId)) {
                    Collections.sort(getCategoryList(categoryId), (id1, id2) -> Long.valueOf(getChatroom(id2).info
                            .dateValue)
                            .compareTo(Long.valueOf(getChatroom(id1).info.dateValue)));
                }
                // The callback gets the live cached list, not a copy, so later indexing changes
                // what it holds.
                callback.onIdsLoaded(getCategoryList(categoryId));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                AppUtils.reportException(ex);
            }
        }, 0L);
    }

    /**
     * Pages count from 1: page 3 with size 20 gives offset (3-1)*20 = 40. The database query is
     * expected to fill the cache, and the method returns the category's cached list rather than
     * anything the query itself produced.
     */
    private static List<Long> fetchPage(final int pageNumber, final int pageSize, final long categoryId) {
        // Page 0 would give a negative offset, -20 for a page size of 20.
        final int beginOffset = (pageNumber - 1) * pageSize;
        SmsApp.dataManager.queryChatrooms(beginOffset, pageSize, 0L, categoryId, "", "", "", 0, null);
        return getCategoryList(categoryId);
    }

    /**
     * Posts one task that adds the chats in list order. Because it runs on chatroomThread,
     * addChatroom's worker-thread check is met.
     */
    public static void addChatrooms(final List<ChatGroup> chatrooms) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (final ChatGroup chatroom : chatrooms) {
                    addChatroom(chatroom);
                }
            }
        }, 0L);
    }

    /**
     * Must run on the worker thread. If the id is already cached, the cached object is kept and
     * newChatroom is not stored, so indexing follows the cached object's flags. Returns
     * newChatroom's group id either way.
     */
    public static long addChatroom(ChatGroup newChatroom) {
        AppUtils.checkWorkerThread();
        if (!chatroomMap.containsKey(newChatroom.groupId)) {
            new StringBuilder("addToChatroomList groupId= ").append(newChatroom.groupId);
            chatroomMap.put(newChatroom.groupId, newChatroom);
        }
        // Indexing reads the object from the map, not the argument, so the object that was already
        // cached wins.
        indexChatroom(chatroomMap.get(newChatroom.groupId));
        return newChatroom.groupId;
    }

    /**
     * @param newMessage is message a new/latest one or simply a message being loaded
     * @return groupId
     */
    public static long categorizeChatroom(final ChatGroup chatroom
            , long categoryId, boolean... newMessage) {
        // Must run on the worker thread. It caches the chat if the id is absent (an existing
        // object wins), then adds the cached object's id only to the one list given by categoryId,
        // and only if it meets that list's rule. The rules are the same ones indexChatroom applies
        // to every list. A badge update happens only when newMessage[0] is true, the list already
        // existed without this id, and the chat is not muted. Returns the argument's groupId.
        AppUtils.checkWorkerThread();
        if (!chatroomMap.containsKey(chatroom.groupId)) {
            new StringBuilder("addToChatroomList groupId= ").append(chatroom.groupId);
            chatroomMap.put(chatroom.groupId, chatroom);
        }
        ChatGroup chatroom1 = chatroomMap.get(chatroom.groupId);
        // the badge is only counted when the chatroom joins an already existing list
        boolean updateBadge = true;
        // isValidId splits the built-in ids, handled one by one below, from custom ones, handled
        // in the last branch. A valid id other than 0 to 6 adds nothing.
        if (CategoryController.isValidId(categoryId)) {
            // List 2 takes every chat, even when categories are off, and never updates a badge.
            if (2L == categoryId) {
                if (!categoryChatrooms.containsKey(2L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(2L, categoryList);
                } else if (!getCategoryList(2L).contains(chatroom1.groupId)) {
                    categoryChatrooms.get(2L).add(chatroom1.groupId);
                }
            } else if (SessionManager.getInstance().isCategoriesEnabled()) {
                // List 0 takes unmuted chats only and never updates a badge.
                if (0L == categoryId) {
                    if (!chatroom1.isMuted) {
                        if (!categoryChatrooms.containsKey(0L)) {
                            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                            categoryList.add(chatroom1.groupId);
                            categoryChatrooms.put(0L, categoryList);
                        } else if (!getCategoryList(0L).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(0L).add(chatroom1.groupId);
                        }
                    }
                } else if (1L == categoryId && chatroom1.groupId != currentChatroomId) {
                    if (chatroom1.badgeCount != 0) {
                        if (!categoryChatrooms.containsKey(1L)) {
                            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                            categoryList.add(chatroom1.groupId);
                            categoryChatrooms.put(1L, categoryList);
                        } else if (!getCategoryList(1L).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(1L).add(chatroom1.groupId);
                        }
                    }
                } else if (6L == categoryId) {
                    // List 6 takes chats whose type is above zero.
                    if (chatroom1.type > 0) {
                        if (!categoryChatrooms.containsKey(6L)) {
                            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                            categoryList.add(chatroom1.groupId);
                            categoryChatrooms.put(6L, categoryList);
                            // Creating the list with this id already in it clears updateBadge, as
                            // does finding the id already listed, so only an addition to an
                            // existing list reaches BadgeManager. For example, list 6 holds [5, 7]
                            // and unmuted chat 9 arrives with newMessage true: 9 is added and its
                            // badgeCount is applied. A second call finds 9 and skips the badge.
                            updateBadge = false;
                        } else if (!getCategoryList(6L).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(6L).add(chatroom1.groupId);
                        } else {
                            updateBadge = false;
                        }
                        // newMessage is varargs, so the length check covers callers that pass
                        // none, such as addChatroomMap and refreshChatroomAsync. Those calls never
                        // touch a badge.
                        if (newMessage.length > 0 && newMessage[0] && updateBadge && !chatroom1.isMuted) {
                            BadgeManager.updateBadgeForChatWithCallback(6L,
                                    chatroom1, chatroom1.badgeCount, null);
                        }
                    }
                } else if (3L == categoryId) {
                    // List 3 takes chats that are neither pinned nor private.
                    if (!chatroom1.isPinned && !chatroom1.isPrivate) {
                        if (!categoryChatrooms.containsKey(3L)) {
                            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                            categoryList.add(chatroom1.groupId);
                            categoryChatrooms.put(3L, categoryList);
                            updateBadge = false;
                        } else if (!getCategoryList(3L).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(3L).add(chatroom1.groupId);
                        } else {
                            updateBadge = false;
                        }
                        if (newMessage.length > 0 && newMessage[0] && updateBadge && !chatroom1.isMuted) {
                            BadgeManager.updateBadgeForChatWithCallback(3L,
                                    chatroom1, chatroom1.badgeCount, null);
                        }
                    }
                } else if (4L == categoryId) {
                    // List 4 takes private chats that are not pinned and have type 0.
                    if (chatroom1.isPrivate && !chatroom1.isPinned && chatroom1.type == 0) {
                        if (!categoryChatrooms.containsKey(4L)) {
                            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                            categoryList.add(chatroom1.groupId);
                            categoryChatrooms.put(4L, categoryList);
                            updateBadge = false;
                        } else if (!getCategoryList(4L).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(4L).add(chatroom1.groupId);
                        } else {
                            updateBadge = false;
                        }
                        if (newMessage.length > 0 && newMessage[0] && updateBadge && !chatroom1.isMuted) {
                            BadgeManager.updateBadgeForChatWithCallback(4L,
                                    chatroom1, chatroom1.badgeCount, null);
                        }
                    }
                } else if (5L == categoryId && chatroom1.isPinned && chatroom1.type == 0) {
                    if (!categoryChatrooms.containsKey(5L)) {
                        List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                        categoryList.add(chatroom1.groupId);
                        categoryChatrooms.put(5L, categoryList);
                        updateBadge = false;
                    } else if (!getCategoryList(5L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(5L).add(chatroom1.groupId);
                    } else {
                        updateBadge = false;
                    }
                    if (newMessage.length > 0 && newMessage[0] && updateBadge && !chatroom1.isMuted) {
                        BadgeManager.updateBadgeForChatWithCallback(5L,
                                chatroom1, chatroom1.badgeCount, null);
                    }
                }
            }
        } else if (!CategoryController.isValidId(categoryId)) {
            // A custom category needs categories turned on and CategoryController listing this
            // chat among its conversations. The badge rule is the same as for the built-in lists.
            if (SessionManager.getInstance().isCategoriesEnabled()
                    && CategoryController.getConversations(categoryId).contains(chatroom1.groupId)) {
                if (!categoryChatrooms.containsKey(categoryId)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(categoryId, categoryList);
                    updateBadge = false;
                } else if (!getCategoryList(categoryId).contains(chatroom1.groupId)) {
                    getCategoryList(categoryId).add(chatroom1.groupId);
                } else {
                    updateBadge = false;
                }
                if (newMessage.length > 0 && newMessage[0] && updateBadge && !chatroom1.isMuted) {
                    BadgeManager.updateBadgeForChatWithCallback(categoryId,
                            chatroom1, chatroom1.badgeCount, null);
                }
            }
        }
        // Returns the argument's groupId, which is also the cache key used above.
        return chatroom.groupId;
    }

    /**
     * With refresh set, each chat goes through addChatroom and is indexed into every list it
     * qualifies for. Otherwise it is placed only in categoryId, without badge updates, since no
     * newMessage flag is passed. Both paths need the worker thread. HashMap values come in no
     * fixed order.
     */
    public static void addChatroomMap(HashMap<Long, ChatGroup> map
            , long categoryId, boolean refresh) {
        for (ChatGroup chatroom : map.values()) {
            if(refresh) {
                addChatroom(chatroom);
            }else{
                categorizeChatroom(chatroom,categoryId);
            }
        }
    }

    // Adds the chatroom to every built-in and custom category list it belongs to.
    private static void indexChatroom(ChatGroup chatroom1) {
        // List 2 is filled even when categories are off; every other list needs them on. Unlike
        // categorizeChatroom, this indexing never changes a badge, even when it adds a chat to an
        // existing list.
        if (!categoryChatrooms.containsKey(2L)) {
            List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
            categoryList.add(chatroom1.groupId);
            categoryChatrooms.put(2L, categoryList);
        } else {
            if (!getCategoryList(2L).contains(chatroom1.groupId)) {
                categoryChatrooms.get(2L).add(chatroom1.groupId);
            }
        }
        if (SessionManager.getInstance().isCategoriesEnabled()) {
            if (!chatroom1.isMuted) {
                if (!categoryChatrooms.containsKey(0L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(0L, categoryList);
                } else {
                    if (!getCategoryList(0L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(0L).add(chatroom1.groupId);
                    }
                }
            }

            // The open chat is kept out of list 1 even with unread messages, and it is checked
            // only against the currentChatroomId of this moment.
            if (chatroom1.badgeCount != 0 && chatroom1.groupId != currentChatroomId) {
                if (!categoryChatrooms.containsKey(1L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(1L, categoryList);
                } else {
                    if (!getCategoryList(1L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(1L).add(chatroom1.groupId);
                    }
                }
            }

            // The rules from here to list 5 match the per-id branches of categorizeChatroom, so
            // one chat can land in several lists; for example, a private, unpinned chat of type 0
            // goes into lists 4 and 0 (when unmuted).
            if (chatroom1.type > 0) {
                if (!categoryChatrooms.containsKey(6L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(6L, categoryList);
                } else {
                    if (!getCategoryList(6L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(6L).add(chatroom1.groupId);
                    }
                }
            }
            if (!chatroom1.isPinned && !chatroom1.isPrivate) {
                if (!categoryChatrooms.containsKey(3L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(3L, categoryList);
                } else {
                    if (!getCategoryList(3L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(3L).add(chatroom1.groupId);
                    }
                }
            }
            if (chatroom1.isPrivate && !chatroom1.isPinned && chatroom1.type == 0) {
                if (!categoryChatrooms.containsKey(4L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(4L, categoryList);
                } else {
                    if (!getCategoryList(4L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(4L).add(chatroom1.groupId);
                    }
                }
            }
            if (chatroom1.isPinned && chatroom1.type == 0) {
                if (!categoryChatrooms.containsKey(5L)) {
                    List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                    categoryList.add(chatroom1.groupId);
                    categoryChatrooms.put(5L, categoryList);
                } else {
                    if (!getCategoryList(5L).contains(chatroom1.groupId)) {
                        categoryChatrooms.get(5L).add(chatroom1.groupId);
                    }
                }
            }
            // Built-in ids are skipped here because isValidId accepts them and the checks above
            // have already handled them. Each custom category adds the chat only if
            // CategoryController lists it.
            for (Category category :
                    CategoryController.getCategories()) {
                if (!CategoryController.isValidId(category.id)
                        && CategoryController.getConversations(category.id).contains(chatroom1.groupId)) {
                    if (!categoryChatrooms.containsKey(category.id)) {
                        List<Long> categoryList = Collections.synchronizedList(new ArrayList<Long>());
                        categoryList.add(chatroom1.groupId);
                        categoryChatrooms.put(category.id, categoryList);
                    } else {
                        if (!getCategoryList(category.id).contains(chatroom1.groupId)) {
                            categoryChatrooms.get(category.id).add(chatroom1.groupId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties both maps but leaves the open-chat fields alone. A category list already handed out,
     * for example to a callback, keeps its contents, because the map is cleared, not the lists.
     */
    public static void clearAll() {
        categoryChatrooms.clear();
        chatroomMap.clear();
    }

    public static long getCurrentChatroomId() {
        return currentChatroomId;
    }

    /**
     * The value is stored first, so a placeholder that has no server chat yet stays as given.
     */
    public static void setCurrentChatroomId(final long currentChatroomId1) {
        currentChatroomId = currentChatroomId1;
        // A new chat's placeholder id (minus its peer's id), still held by a screen opened before the server gave
        // the chat its id, stands for that id.
        if (currentChatroomId1 < 0 && !chatroomMap.containsKey(currentChatroomId1)) {
            // Example: placeholder -42 is not cached, so the chat with user 42 is looked up; the
            // match is by absolute value and skips private chats, and the lookup may query the
            // database. If that chat's groupId is 1001, the open id becomes 1001. A blank result
            // with groupId 0 leaves -42.
            long serverId = getChatroomByUserId((int) -currentChatroomId1).groupId;
            if (serverId > 0) {
                currentChatroomId = serverId;
            }
        }
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Must run on the worker thread, while isActive reads the flag from any thread.
     */
    public static void setActive(boolean active1) {
        AppUtils.checkWorkerThread();
        active = active1;
    }

    /**
     * Never returns null. Id 0 returns a new blank ChatGroup without querying. On a miss it asks
     * the database for that single id in any category (-1), then checks the map again. A chat that
     * is still missing comes back as a blank ChatGroup that is not stored, so writes to it, such
     * as setTitle's, do not stay in the cache. updateOrInsert relies on such a blank object's
     * groupId of 0 to detect the miss.
     */
    public static ChatGroup getChatroom(long id) {
        ChatGroup retVal = null;
        if (id != 0) {
            if (chatroomMap.containsKey(id)) {
                // ConcurrentHashMap holds no null values, so a null here can only come from a
                // removal between containsKey and get.
                if (chatroomMap.get(id) != null)
                    retVal = chatroomMap.get(id);
            }

            if (retVal != null) {
                return retVal;
            } else {
                // The query is expected to put the row into chatroomMap; the recheck below reads
                // only the map.
                SmsApp.dataManager.queryChatrooms(0, 0, id, -1L, "", "", "", 0, null);
                if (chatroomMap.containsKey(id)) {
                    if (chatroomMap.get(id) != null)
                        retVal = chatroomMap.get(id);
                }

                if (retVal != null) {
                    return retVal;
                }
            }
        }
        if (retVal == null) {
            retVal = new ChatGroup();
        }

        return retVal;
    }

    /**
     * Compares chatId by absolute value, so 42 and -42 both match; resetUserChatroom stores
     * -userId. Private chats are skipped. The scan has no break, so the last match in the map's
     * order wins. On a miss it asks the database by user id and scans again. Id 0, or no match at
     * all, gives a new blank ChatGroup.
     */
    public static ChatGroup getChatroomByUserId(int id) {
        ChatGroup retVal = null;
        if (id != 0) {
            for (ChatGroup chatroom : chatroomMap.values()) {
                if(Math.abs(chatroom.chatId) == Math.abs(id)){
                    if (!chatroom.isPrivate) {
                        retVal = chatroom;
                    }
                }
            }

            if (retVal != null) {
                return retVal;
            } else {
                SmsApp.dataManager.queryChatrooms(0, 0, 0L, -1L, "", "", "", id, null);
                for (ChatGroup chatroom : chatroomMap.values()) {
                    if(Math.abs(chatroom.chatId) == Math.abs(id)){
                        if (!chatroom.isPrivate) {
                            retVal = chatroom;
                        }
                    }
                }

                if (retVal != null) {
                    return retVal;
                }
            }
        }
        if (retVal == null) {
            retVal = new ChatGroup();
        }
        return retVal;
    }

    /**
     * The key type selects the lookup, and significant must fit the cast it gets: Integer for
     * USER_ID, Long for GROUP_ID, String for HASH, anything whose text parses as an int for
     * SERVICE_ID. A wrong type throws ClassCastException. An unknown key, and every miss, gives a
     * blank ChatGroup, never null.
     */
    public static ChatGroup findChatroom(int selectedKey, Object significant) {
        ChatGroup retVal = null;
        switch (selectedKey) {
            case ChatroomKeys.USER_ID:
                retVal = getChatroomByUserId((int) significant);
                break;
            case ChatroomKeys.GROUP_ID:
                retVal = getChatroom((long) significant);
                break;
            case ChatroomKeys.IDENTIFIER:
                // String.valueOf turns a null Object into the text "null", which passes the
                // emptiness check and is then searched for.
                String inviteLink = String.valueOf(significant);
                if (!TextUtils.isEmpty(inviteLink)) {
                    for (ChatGroup chatroom : chatroomMap.values()) {
                        // Invite links are compared ignoring case, and the last match in the map's
                        // order wins. The database fallback passes the link in the query's
                        // identifier position.
                        if(!TextUtils.isEmpty(chatroom.inviteLink)
                                && chatroom.inviteLink.equalsIgnoreCase(inviteLink)){
                            retVal = chatroom;
                        }
                    }

                    if (retVal != null) {
                        return retVal;
                    } else {
                        SmsApp.dataManager.queryChatrooms(0, 0, 0L, -1L, "", inviteLink, "", 0, null);
                        for (ChatGroup chatroom : chatroomMap.values()) {
                            if(!TextUtils.isEmpty(chatroom.inviteLink)
                                    && chatroom.inviteLink.equalsIgnoreCase(inviteLink)){
                                retVal = chatroom;
                            }
                        }


                        if (retVal != null) {
                            return retVal;
                        }
                    }
                }
                break;

            case ChatroomKeys.HASH:
                // Hashes are compared ignoring case, and the last match wins. An empty or null
                // hash skips both the scan and the query and ends in a blank ChatGroup.
                String hash = (String) significant;
                if (!TextUtils.isEmpty(hash)) {
                    for (ChatGroup chatroom : chatroomMap.values()) {
                        if(!TextUtils.isEmpty(chatroom.hash)
                                && chatroom.hash.equalsIgnoreCase(hash)){
                            retVal = chatroom;
                        }
                    }

                    if (retVal != null) {
                        return retVal;
                    } else {
                        SmsApp.dataManager.queryChatrooms(0, 0, 0L, -1L, hash, "", "", 0, null);
                        for (ChatGroup chatroom : chatroomMap.values()) {
                            if(!TextUtils.isEmpty(chatroom.hash)
                                    && chatroom.hash.equalsIgnoreCase(hash)){
                                retVal = chatroom;
                            }
                        }

                        if (retVal != null) {
                            return retVal;
                        }
                    }
                }
                break;

            case ChatroomKeys.SERVICE_ID:
                String serviceKey = significant.toString();
                // The value's text is parsed, so a boxed Long 7 becomes "7". A value beyond int
                // range, or non-numeric text, throws NumberFormatException. Service id 0 skips
                // both the scan and the query.
                int sId = Integer.parseInt(serviceKey);
                if (sId != 0) {
                    // Unlike the other keys, this scan stops at the first cached chat whose type
                    // equals the service id.
                    for (ChatGroup chatroom : chatroomMap.values()) {
                        if(chatroom.type == sId){
                            retVal = chatroom;
                            break;
                        }
                    }
                    if (retVal != null) {
                        return retVal;
                    } else {
                        // On a cache miss the row is read straight from the database with raw SQL,
                        // joined with its last message and its service. The ChatGroup built here
                        // is returned but never put into chatroomMap. Each later lookup therefore
                        // queries again, and edits to the returned object, such as
                        // setServiceMemberCount's, stay on that object alone.
                        Cursor cursor;
                        retVal = null;
                        ChatDatabase dataManager = SmsApp.dataManager;
                        String CHATROOM_GET_SERVICE_GROUP = "SELECT chatroom.* ," +
                                " service.thumb_avatar sThumbAvatar,service.background sBackground," +
                                "service.type as sType ," +
                                "service.send_type as sSendType ," +
                                "date" +
                                " FROM chatroom left join message on chatroom.last_message_id = message.server_id and chatroom.group_id = message.chatroom_id " +
                                " left join service on chatroom.service_id = service.service_id " +
                                " where chatroom.service_id = " + (long) sId;
                        cursor = dataManager.db.rawQuery(CHATROOM_GET_SERVICE_GROUP, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                retVal = new ChatGroup();
                                // The columns map onto fields as written: is_group sets isPrivate,
                                // is_channel sets isPinned, background sets avatar, identifier
                                // sets inviteLink, and service_id sets type.
                                retVal.chatId = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                                retVal.info.setServerId2(cursor.getLong(cursor.getColumnIndexOrThrow("last_message_id")));
                                retVal.setLastReadId2(cursor.getLong(cursor.getColumnIndexOrThrow("last_read_id")));
                                retVal.deletedTo = cursor.getInt(cursor.getColumnIndexOrThrow("deleted_to"));
                                retVal.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                retVal.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
                                retVal.avatar = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                                retVal.setUri(cursor.getString(cursor.getColumnIndexOrThrow("avatar_uri")));
                                retVal.setPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_avatar_uri")));
                                retVal.isPrivate = cursor.getInt(cursor.getColumnIndexOrThrow("is_group")) > 0;
                                retVal.isPinned = cursor.getInt(cursor.getColumnIndexOrThrow("is_channel")) > 0;
                                retVal.memberCount = cursor.getInt(cursor.getColumnIndexOrThrow("member_count"));
                                retVal.isMuted = cursor.getInt(cursor.getColumnIndexOrThrow("is_mute")) > 0;
                                retVal.type = cursor.getInt(cursor.getColumnIndexOrThrow("service_id"));
                                // A service chat takes the service's background and thumbnail only
                                // where its own are empty, and always takes the service's type and
                                // send type into settings.
                                if (retVal.type > 0) {
                                    if (TextUtils.isEmpty(retVal.avatar)) {
                                        retVal.avatar = cursor.getString(cursor.getColumnIndexOrThrow("sBackground"));
                                    }
                                    if (TextUtils.isEmpty(retVal.getPath())) {
                                        retVal.setPath(cursor.getString(cursor.getColumnIndexOrThrow("sThumbAvatar")));
                                    }
                                    retVal.settings.type = cursor.getInt(cursor.getColumnIndexOrThrow("sType"));
                                    retVal.settings.sendType = cursor.getString(cursor.getColumnIndexOrThrow("sSendType"));
                                }
                                // A stored literal "null" avatar text becomes a real null, so
                                // emptiness checks elsewhere treat it as missing.
                                if (retVal.avatar != null) {
                                    if ("null".equalsIgnoreCase(retVal.avatar)) {
                                        retVal.avatar = null;
                                    }
                                }

                                retVal.inviteLink = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                                retVal.privacy = cursor.getInt(cursor.getColumnIndexOrThrow("access"));
                                retVal.hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
                                retVal.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                                if (retVal.description == null)
                                    retVal.description = "";
                                // Pinned chats get their level from getChatroomColor with a fixed
                                // argument rather than their own id.
                                if (retVal.isPinned) {
                                    retVal.level = ChatDatabase.getChatroomColor(16842960L);
                                }
                            }
                            cursor.close();
                        }
                        if (retVal != null)
                            return retVal;
                    }
                }
                break;

            default:
                retVal = new ChatGroup();
                break;
        }
        return (retVal != null) ? retVal : new ChatGroup();
    }

    /**
     * Runs on dbThread, not chatroomThread, and asks for at most one chat with this hash. The
     * callback runs on dbThread with the ids the query returns, or an empty list if it returns
     * null. An empty or null hash posts nothing, and the callback is never called.
     */
    public static void loadChatroomByHash(String hash, final IdListCallback callback) {
        if (!TextUtils.isEmpty(hash)) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {

                    List<Long> recentIdList = SmsApp.dataManager.queryChatrooms(0, 1, 0L, -1L, hash,
                            "", "", 0, null);
                    if (recentIdList == null) {
                        recentIdList = new ArrayList<>();
                    }
                    callback.onIdsLoaded(recentIdList);
                }
            }, 0L);
        }
    }

    /**
     * Runs on chatroomThread. For a category with no stored list it removes from a throwaway list
     * and changes nothing.
     */
    public static void removeFromCategoryAsync(final long categoryId, final long groupId) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                List<Long> ids = getCategoryList(categoryId);
                synchronized (ids) {
                    // Long.valueOf makes this call remove(Object), which deletes the id. A bare
                    // long would widen no further and pick remove(int index) for values in int
                    // range.
                    ids.remove(Long.valueOf(groupId));
                }
            }
        }, 0L);
    }

    /**
     * Returns chatroomId itself when the selected category's list contains it, and -2 otherwise,
     * so callers test against -2. The list is fetched from the map three times. If it is missing
     * or any step throws, the result is -2, and any exception is reported.
     */
    static long isChatroomInCategory(final long chatroomId) {
        try {
            if (categoryChatrooms != null && categoryChatrooms.get(CategoryController.getSelectedCategoryId()) != null) {
                synchronized (categoryChatrooms.get(CategoryController.getSelectedCategoryId())) {
                    for (long id : categoryChatrooms.get(CategoryController.getSelectedCategoryId())) {
                        if (id == chatroomId) {
                            return id;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.reportException(e);
        }
        return -2;
    }

    /**
     * With no argument the open chat is used; otherwise only the first id counts. A missing level
     * is read from the database and cached on the chat, and the result is 0 when it is still null.
     */
    public static Integer getThemeColor(long... groupId) {
        int retVal = 0;
        if (groupId.length == 0) {
            Integer localLevel = getChatroom(currentChatroomId).level;
            if (localLevel == null) {
                // For an id that is not cached, getChatroom returns a fresh blank object on each
                // call, so the level is cached on that throwaway object and read from the database
                // again next time.
                localLevel = getChatroom(currentChatroomId).level = ChatDatabase.getChatroomColor(currentChatroomId);
            }
            if (localLevel != null)
                retVal = localLevel;
        } else {
            Integer localLevel = getChatroom(groupId[0]).level;
            if (localLevel == null) {
                localLevel = getChatroom(groupId[0]).level = ChatDatabase.getChatroomColor(groupId[0]);
            }
            if (localLevel != null)
                retVal = localLevel;
        }

        return retVal;
    }

    /**
     * Does nothing unless groupId is the open chat. A chat flagged isActive is removed from the
     * cache, and without a delete flag removeChatroom deletes its row inline on the calling
     * thread. After that every open-chat field is reset.
     */
    public static void closeChatroom(final long groupId) {
        if (groupId != currentChatroomId) {
            return;
        }
        if (getChatroom(groupId).isActive) {
            removeChatroom(groupId);
        }
        // Zero is not negative, so setCurrentChatroomId skips its placeholder lookup here. The
        // scroll position is reset to 0, not to the initial -1.
        setCurrentChatroomId(0);
        ChatroomCache.setCurrentChatroom(new ChatGroup());
        ChatroomCache.setCurrentUserId(0);
        ChatroomCache.setScrollPosition(0);
        ChatroomCache.setLoading(false);
    }

    /**
     * Reads a draft from the stored JSON. DraftText and DraftTime must both be present and
     * non-null to set meta. If the draft is newer than the last message, the preview shows the
     * draft text with state -4, which setDraft2 and updateChatroomLastId treat as a draft preview.
     * For example, a draft time of 500 over a message dated 400 makes the preview show the draft,
     * dated 500.
     */
    public static void restoreDraft(ChatGroup chatroom, String JsonString) {
        try {
            if (JsonString == null || TextUtils.isEmpty(JsonString.trim())) {
                return;
            }
            JSONObject settingsForJson = new JSONObject(JsonString);
            if (!settingsForJson.isNull("DraftTime")
                    && !settingsForJson.isNull("DraftText")) {
                long lasteDate = settingsForJson.getLong("DraftTime");
                chatroom.meta.label = settingsForJson.getString("DraftText");
                chatroom.meta.id = lasteDate;
                if (lasteDate > chatroom.info.dateValue) {
                    new StringBuilder("title=").append(chatroom.title).append("   draftText=").append(chatroom.meta.label);
                    new StringBuilder("chatroomLasteDate=").append(chatroom.info.dateValue).append("   draftLastDate=").append(lasteDate);
                    chatroom.info.path = chatroom.meta.label;
                    chatroom.info.dateValue = chatroom.meta.id;
                    // The state becomes -4 while the serverId and localId stay those of the last
                    // message, so the real message can be put back later.
                    chatroom.info.updateState(-4, chatroom.info.serverId, chatroom.info.localId);
                    LogDispatcher.log("setDraft(2)", "chatroomLasteDate=" + chatroom.info.dateValue + "   draftLastDate=" + lasteDate);
                }
            }
            // The key is spelled DraftRefrence, the same as in setDraft2, and it is read even when
            // the text or time is missing.
            if (settingsForJson.has("DraftRefrence")
                    && !settingsForJson.isNull("DraftRefrence")) {
                chatroom.meta.time = settingsForJson.getLong("DraftRefrence");
            }
        } catch (JSONException e) {
            // Malformed JSON ends here. Fields set before the failing key keep their new values.
            ErrorLogger.log(e);
        }
    }

    /**
     * The draft time is taken on the calling thread, then the update runs on chatroomThread and
     * applies only to a cached chat with a positive groupId. Empty or blank text clears the draft;
     * any other text stores it. Both paths refresh the chat's view and queue a refresh.
     */
    public static void setDraft2(final long groupId, final String text, final long serverId) {
        // The pre-increment makes each draft later than the last sync counter. With lastSyncTime
        // at 1000 and server time 900 the draft gets 1001; with server time 2000 it gets 2000,
        // while lastSyncTime becomes 1001.
        final long lasteDate = Math.max(++SmsApp.lastSyncTime, AppUtils.getServerTime());

        LogDispatcher.log("babiSetDraft", "----------------------------------------------");
        new StringBuilder("(1)").append(getChatroom(groupId).info.path);
        ControllerThreads.chatroomThread.postRunnable(() -> {
            try {
                final ChatGroup chatroom = getChatroom(groupId);
                if (chatroom.groupId > 0) {
                    chatroom.meta.label = text;
                    if (text == null || TextUtils.isEmpty(text.trim())) {
                        new StringBuilder("(2)lastServerId=").append(chatroom.info.serverId);
                        // Looks for the message the preview last pointed at. A result with no
                        // server id sends control to the database fallback below.
                        Message2 msg = MessageController.findMessage(groupId,
                                chatroom.info.serverId, -2L, true, false);
                        if (msg.serverId > 0) {
                            // The saved draft state is undone only when the preview still shows
                            // that message's text. When the preview is in draft state (-4), its
                            // state and date return to the message's, and the stored draft is
                            // cleared.
                            if (chatroom.info.path != null
                                    && chatroom.info.path.equalsIgnoreCase(msg.path)) {
                                chatroom.meta = new ReadState();
                                if (chatroom.info.getState() == -4) {
                                    chatroom.info.setState2(msg.getState());
                                    chatroom.info.dateValue = msg.dateValue;
                                    AppUtils.updateChatroomView(chatroom);
                                    queueRefresh(groupId, true, true, false);
                                    ControllerThreads.dbThread.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatDatabase.setDraft(groupId, "");
                                        }
                                    }, 0L);
                                }

                            }
                            // The preview takes a deep copy, so later changes to the message
                            // object leave it unchanged. If the copy fails (null), the old preview
                            // object stays, but its state is still updated below.
                            Message2 msg2 = (Message2) AppUtils.deepCopy(msg);
                            if (msg2 != null) {
                                chatroom.info = msg2;
                            }
                            chatroom.info.updateState(msg.getState(), chatroom.info.serverId, chatroom.info.localId);
                            // Caption types keep their text inside the JSON path under "desc", and
                            // that text becomes the preview's name. "msgText" is excluded.
                            if (!"msgText".equalsIgnoreCase(chatroom.info.title)
                                    && AppConstants.CAPTION_TYPES.contains(chatroom.info.title)) {
                                try {
                                    String serializedata = chatroom.info.path;
                                    JSONObject jsonObject = new JSONObject(serializedata);
                                    if (jsonObject.has("desc") && !jsonObject.isNull("desc")) {
                                        chatroom.info.name = jsonObject.getString("desc");
                                    }

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        } else {
                            // When no message with a server id was found, the preview falls back
                            // to the chat's last message as stored in the database.
                            Message2 msg2 = ChatDatabase.getMessage(groupId, ChatDatabase.getLastMessageId(groupId), true, false);
                            // A chat with no messages (a new one) gets the empty preview a new chat has.
                            if (msg2 == null) {
                                msg2 = new Message2();
                            }
                            chatroom.info = msg2;
                            chatroom.info.updateState(0, msg2.serverId, msg2.localId);
                        }
                        // The stored draft is cleared in both branches of the empty-text path.
                        ControllerThreads.dbThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ChatDatabase.setDraft(groupId, "");
                            }
                        }, 0L);

                    } else {
                        // A non-empty draft puts the preview into state -4, dated with the draft
                        // time, and writes JSON under the same keys that restoreDraft reads.
                        chatroom.info.dateValue = lasteDate;
                        chatroom.info.updateState(-4, chatroom.info.serverId, chatroom.info.localId);
                        try {
                            final JSONObject settingsObject = new JSONObject();
                            settingsObject.put("DraftText", text);
                            settingsObject.put("DraftTime", lasteDate);
                            settingsObject.put("DraftRefrence", serverId);
                            getChatroom(groupId).meta.time = serverId;
                            getChatroom(groupId).meta.label = text;
                            getChatroom(groupId).meta.id = lasteDate;

                            ControllerThreads.dbThread.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ChatDatabase.setDraft(groupId, settingsObject.toString());
                                }
                            }, 0L);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    new StringBuilder("(3)").append(getChatroom(groupId).info.path);
                    AppUtils.updateChatroomView(chatroom);
                    queueRefresh(groupId, true, true, false);
                }
            } catch (Exception e) {
                // The report carries the message, its cause, the user ids and the user's groups,
                // all built on chatroomThread.
                AppUtils.reportException(new Exception(e.getMessage() + " , "
                        + ((e.getCause() != null) ? e.getCause().toString() : "")
                        + " , setDraft() : "
                        + ((SmsApp.myContact != null) ? SmsApp.myContact.id : 0) + " , "
                        + SecurePreferences.getInstance()
                        .getString("MQTT_USERID", "-1")
                        + " -- "
                        + TextUtils.join(", ", SmsApp.userGroups)));
            }
        }, 0L);
    }

    /**
     * Marks the chat read on chatroomThread, without force, so markRead's range check applies.
     */
    public static void updateLastRead(final long groupId, final long serverId) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                markRead(groupId, serverId, false);
            }
        }, 0L);
    }

    /**
     * Must run on the worker thread. It applies only when readId lies between the chat's
     * lastReadId and its last message's serverId, inclusive, or when force is set. For example,
     * with lastReadId 10 and last message 20, a readId of 15 applies, while 5 or 25 is ignored.
     */
    private static void markRead(final long groupId, final long readId, boolean force) {
        AppUtils.checkWorkerThread();
        ChatGroup chat = getChatroom(groupId);
        if ((chat.lastReadId <= readId && readId <= chat.info.serverId) || force) {
            // A readId of 0 means "up to the last message", which MessageController supplies.
            final long toId = readId != 0 ? readId : MessageController.getLastIdForChat(groupId);
            // A seen receipt is sent only while the chat has unread messages. Chats that are
            // neither private nor pinned send their chatId with false; the others send the group
            // id, cast to int, with true.
            if (getChatroom(groupId).badgeCount > 0) {
                if (!chat.isPrivate && !chat.isPinned) {
                    AppUtils.sendSeen(groupId, toId, chat.chatId, false);
                } else {
                    AppUtils.sendSeen(groupId, toId, (int) groupId, true);
                }
                chat.updateBadgeCount(0);
            }
            // The last-read id and the cleared message list change in memory right away, while the
            // database update is posted to dbThread.
            chat.setLastReadId2(toId);
            MessageController.clearChatMessages(groupId);
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateLastRead(groupId, toId);
                }
            }, 0L);
        }
    }

    /**
     * Queues a normal update on chatroomThread: older messages are dropped, and the light-update
     * rules apply.
     */
    public static void queueMessageUpdate(final long groupId, final Message2 message, final boolean commit) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateChatroomLastId(groupId, message, commit, false, false);
            }
        }, 0L);
    }

    /**
     * Queues an update with force set, so a message older than the preview still replaces it, and
     * commit marks the chat read with force.
     */
    public static void queueLastMessageUpdate(final long groupId, final Message2 message, final boolean commit) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateChatroomLastId(groupId, message, commit, false, true);
            }
        }, 0L);
    }

    /**
     * Queues an update with the refresh flag, which sends a matching message through the full copy
     * and refresh.
     */
    public static void queueMessageRefresh(final long groupId, final Message2 message, final boolean commit, final boolean refresh) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateChatroomLastId(groupId, message, commit, refresh, false);
            }
        }, 0L);
    }

    /**
     * Chooses the preview after the current one was deleted. If MessageController still has a
     * message with a server id for the chat, that message is copied in, after marking the chat
     * read up to it when commit is set. Otherwise, if latestMsg has a server id, only its title
     * and path are copied. With neither, the preview becomes a deleted one with badge 0 and state
     * 0.
     */
    public static void applyServerState(final long groupId
            , ChatGroup current, Message2 latestMsg, boolean commit) {
        Message2 lastMsg = MessageController.getMessageForChat(groupId);

        if (lastMsg.serverId > 0) {
            if (commit) {
                markRead(groupId, lastMsg.serverId, false);
            }
            copyFromMessage(current, lastMsg);
        } else {
            if (latestMsg.serverId > 0) {
                current.info.title = latestMsg.title;
                current.info.path = latestMsg.path;
                AppUtils.updateChatroomView(current);
            } else {
                // Flags 8 with the title "deleted" is the same marker setDeletedTo writes, and
                // updateChatroomLastId's deletion check reads that title.
                current.info.flags = 8;
                current.info.title = "deleted";
                current.updateBadgeCount(0);
                current.info.updateState(0, current.info.serverId, current.info.localId);
                AppUtils.updateChatroomView(current);
            }
        }
    }

    /**
     * Copies the message's identity, state, date, display mode, type and text into the preview,
     * then updates the chat's view.
     */
    private static void copyFromMessage(ChatGroup current, Message2 lastMsg) {
        current.info.localId = lastMsg.localId;
        current.info.setServerId2(lastMsg.serverId);
        current.info.updateState(lastMsg.getState(), lastMsg.serverId, lastMsg.localId);
        current.info.setDownloadId(lastMsg.downloadId);
        current.info.flags = lastMsg.flags;
        current.info.dateValue = lastMsg.dateValue;
        current.info.displayMode = lastMsg.displayMode;
        current.info.title = lastMsg.title;
        current.info.retries = lastMsg.retries;
        if (!"msgText".equalsIgnoreCase(lastMsg.title) && AppConstants.CAPTION_TYPES.contains(lastMsg.title)) {
            try {
                String serializedata = lastMsg.path;
                JSONObject jsonObject = new JSONObject(serializedata);
                if (jsonObject.has("desc") && !jsonObject.isNull("desc")) {
                    // This writes into the source message's own name, so the caller's message
                    // object changes as well.
                    lastMsg.name = jsonObject.getString("desc");
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        current.info.name = lastMsg.name;
        current.info.path = lastMsg.path;
        AppUtils.updateChatroomView(current);
    }

    /**
     * Same as queueMessageUpdate but with commit fixed to true, so a copied message also marks the
     * chat read.
     */
    public static void queueChatroomRefresh(final long groupId, final Message2 message) {
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateChatroomLastId(groupId, message, true, false, false);
            }
        }, 0L);
    }

    /**
     * Must run on the worker thread, since queueRefresh checks it and unmuting calls
     * categorizeChatroom. Nothing changes unless the flag actually flips. Muting posts the removal
     * from list 0; unmuting adds the chat back to list 0 at once.
     */
    public static void setMuted(final long groupId, boolean active) {
        if (getChatroom(groupId).isMuted != active) {
            getChatroom(groupId).isMuted = active;

            if(active) {
                removeFromCategoryAsync(0L, groupId);
            }else{
                categorizeChatroom(getChatroom(groupId)
                        , 0L, true);
            }
            queueRefresh(groupId, false, true, false);

            // The badge delta follows the new state: with 4 unread messages, muting posts -4 and
            // unmuting posts 4.
            int badgeCount = (getChatroom(groupId).isMuted)
                    ? -getChatroom(groupId).badgeCount
                    : getChatroom(groupId).badgeCount;
            ControllerThreads.dbThread.postRunnable(new BadgeManager.UpdateBadgeRunnable(groupId, badgeCount), 0L);
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.setMute(groupId, active);
                }
            }, 0L);
        }
        // The Deadline event is posted even when the mute state did not change.
        SmsApp.getClientConfig().post(new Deadline(groupId));
    }

    /**
     * Returns when the flag is already set that way. Otherwise it updates memory, then posts the
     * database write. No category list or view is refreshed.
     */
    public static void setArchived(final long groupId, boolean active) {
        if (getChatroom(groupId).isHidden == active)
            return;
        getChatroom(groupId).isHidden = active;

        ControllerThreads.dbThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                ChatDatabase.setHidden(groupId, active);
            }
        }, 0L);
    }

    /**
     * Deletes the row first: posted to dbThread when delete[0] is true, inline otherwise. A chat
     * that is not cached stops there. For a cached chat, each category list is scanned under its
     * monitor, at most one entry is removed per list, and finally the map entry is dropped.
     */
    public static void removeChatroom(final long groupId, boolean... delete) {
        if (delete.length > 0 && delete[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.deleteChatroom(groupId);
                }
            }, 0L);
        } else {
            ChatDatabase.deleteChatroom(groupId);
        }
        if (!chatroomMap.containsKey(groupId)) {
            return;
        }
        for (Map.Entry<Long, List<Long>> item : categoryChatrooms
                .entrySet()) {
            try {
                new StringBuilder("chatroomList.size()=").append(categoryChatrooms.size());

                final long categoryId = item.getKey();
                synchronized (getCategoryList(categoryId)) {
                    final Iterator<Long> it3 = item.getValue().iterator();
                    while (it3.hasNext()) {
                        final Long id = it3.next();

                        // For lists other than 2, 0 and 1, the badge is lowered by the chat's
                        // badgeCount first. The entry is removed only inside the callback passed
                        // to BadgeManager, together with the CategoryController removal, the
                        // removal notice and the refresh.
                        if (categoryId != 2L
                                && categoryId != 0L
                                && categoryId != 1L) {
                            if (id != groupId) {
                                continue;
                            }
                            LogDispatcher.log("DeleteConversationThread", "(1)categoryId=" + categoryId + "   badgeCount=" + getChatroom(id).badgeCount);

                            BadgeManager.updateBadgeForChatWithCallback(categoryId,
                                    getChatroom(id),
                                    -getChatroom(id).badgeCount,
                                    new IdListCallback() {
                                        @Override
                                        public void onIdsLoaded(List<Long> idList1) {
                                            it3.remove();
                                            CategoryController.removeFromCategory(categoryId, id);
                                            AppUtils.notifyChatroomRemoved(groupId, false);
                                            queueRefresh(groupId, false, true, true);
                                        }
                                    });
                        } else {
                            if (id != groupId) {
                                continue;
                            }
                            LogDispatcher.log("DeleteConversationThread", "(22)categoryId=" + categoryId);
                            // The iterator removes first: removeFromCategory also drops the id from this list.
                            it3.remove();
                            CategoryController.removeFromCategory(categoryId, id);

                            AppUtils.notifyChatroomRemoved(groupId, false);
                            queueRefresh(groupId, false, true, true);
                        }
                        // The break is reached only after a match, because non-matching ids
                        // continue above, so one occurrence per list is handled.
                        break;
                    }
                }

            } catch (Exception e) {
                AppUtils.reportException(e);
            }
        }
        // The map entry goes last, so getChatroom still finds the chat while badges are computed
        // above.
        chatroomMap.remove(groupId);
    }


    /**
     * Clears the chat's messages in MessageController on every call. The rest runs only when
     * deletedTo changes: the open chat is closed by an event, the preview becomes a deleted one
     * with state -5 and badge 0, and the database write is posted.
     */
    public static void setDeletedTo(final long groupId, final long serverId) {
        MessageController.clearChat(groupId);
        ChatGroup chatroom = getChatroom(groupId);
        // getChatroom never returns null, so this branch always runs, on a blank object if the
        // chat is unknown.
        if (chatroom != null) {
            if (chatroom.deletedTo == serverId) {
                return;
            }
            if (currentChatroomId == groupId) {
                SmsApp.getClientConfig().post(new ActiveChatroomClosedEvent());
            }
            chatroom.deletedTo = serverId;
            chatroom.info.flags = 8;
            chatroom.info.title = "deleted";
            chatroom.info.updateState(-5
                    , getChatroom(groupId).info.serverId, getChatroom(groupId).info.localId);
            chatroom.updateBadgeCount(0);
            // The preview itself is passed as the message. Its "deleted" title sends
            // updateChatroomLastId down its deletion path, where the serverIds match and state -5
            // is not the draft state -4, so applyServerState picks the new preview.
            queueMessageUpdate(groupId
                    , getChatroom(groupId).info, true);
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.setDeletedTo(groupId, serverId);
                }
            }, 0L);
        }
    }

    /**
     * commit must hold at least one element: calling with none throws
     * ArrayIndexOutOfBoundsException at commit[0]. Memory is updated and the event posted first;
     * then the database write is posted when commit[0] is true, or run inline when it is false.
     */
    public static void updateAvatars(final long groupId, final long imageId
            , final String path, final String avatarT, boolean... commit) {
        getChatroom(groupId).setUri(path);
        getChatroom(groupId).setPath(avatarT);
        SmsApp.getClientConfig().post(new ContactUpdateEvent(groupId, 0));

        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateAvatar(groupId, path, avatarT);
                }
            }, 0L);
        } else {
            ChatDatabase.updateAvatar(groupId, path, avatarT);
        }
    }

    /**
     * Looks the chat up by user id. commit needs one element, as in updateAvatars. Returns true
     * only when a stored avatar changed.
     */
    public static boolean updateAvatar(final int chatId, String path, String avatarT, boolean... commit) {
        final ChatGroup chatroom = getChatroomByUserId(chatId);
        boolean changedAvatar = false;
        // For the user's own id, a path equal to the current avatar, ignoring case, returns false.
        // Any other path updates and saves the user's own contact, sets the chat's thumbnail and
        // posts an event.
        if (chatId == SmsApp.myContact.id) {
            changedAvatar = (!TextUtils.isEmpty(SmsApp.myContact.avatar)
                    && SmsApp.myContact.avatar.equalsIgnoreCase(path));
            if (changedAvatar)
                return false;
            SmsApp.myContact.avatar = path;
            SmsApp.myContact.thumbAvatar = avatarT;
            AppUtils.saveMyContact();
            chatroom.setPath(avatarT);
            changedAvatar = true;

            SmsApp.getClientConfig().post(new ContactUpdateEvent(chatroom.groupId, chatId));

        } else {
            // Other users must have an entry in contactsById, because it is dereferenced here; an
            // equal path returns false.
            changedAvatar = (!TextUtils.isEmpty(SmsApp.contactsById
                    .get(chatId).avatar)
                    && SmsApp.contactsById
                    .get(chatId).avatar.equalsIgnoreCase(path));
            if (changedAvatar) {
                return false;
            }

            // This reduces to: changed unless the chat's thumbnail is non-null and equals avatarT
            // ignoring case. "a.jpg" against "A.JPG" counts as unchanged, while a null thumbnail
            // counts as changed even when avatarT is empty.
            changedAvatar = !((chatroom.getPath() != null)
                    && (chatroom.getPath() == null
                    || chatroom.getPath().equalsIgnoreCase(avatarT))
                    && ((chatroom.getPath() != null)
                    || TextUtils.isEmpty(avatarT)));
            if (changedAvatar) {
                chatroom.setPath(avatarT);
                SmsApp.contactsById.get(chatId).avatar = path;
                SmsApp.contactsById.get(chatId).thumbAvatar = avatarT;
                SmsApp.getClientConfig().post(new ContactUpdateEvent(chatroom.groupId, chatId));

            }
        }
        if (changedAvatar) {
            if (commit[0]) {
                ControllerThreads.dbThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChatDatabase.updateUserAvatar(chatId, path, avatarT);
                    }
                }, 0L);
            } else {
                ChatDatabase.updateUserAvatar(chatId, path, avatarT);
            }
        }

        return changedAvatar;
    }

    /**
     * Updates memory and writes the database inline on the calling thread; there is no commit
     * flag.
     */
    public static void setTitle(final long groupId, final String title) {
        getChatroom(groupId).title = title;
        ChatDatabase.updateTitle(groupId, title);
    }

    /**
     * Only the stored row changes, with the arguments passed in the order (categoryId, groupId).
     * No cached category list is touched, and the database's return value is passed through.
     */
    public static long updateCategory(long groupId, int categoryId) {
        long retVal = ChatDatabase.updateChatroomCategory(categoryId, groupId);
        new StringBuilder("updateChatroom groupId= ").append(groupId).append("  retVal=").append(retVal);
        return retVal;
    }

    /**
     * "public" sets privacy 2 and "private" sets 1. Any other text leaves memory as it is but is
     * still written to the database. A null access throws NullPointerException in the switch, and
     * commit needs one element.
     */
    public static void setAccessType(final long groupId, final String access, boolean... commit) {
        switch (access) {
            case "public":
                getChatroom(groupId).privacy = 2;
                break;
            case "private":
                getChatroom(groupId).privacy = 1;
                break;
            default:
                break;
        }
        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateAccess(groupId, access);
                }
            }, 0L);
        } else {
            ChatDatabase.updateAccess(groupId, access);
        }
    }

    /**
     * commit needs one element. The memory write comes first, then the database write, posted or
     * inline as commit[0] says.
     */
    public static void setHash(final long groupId, final String hash, boolean... commit) {
        getChatroom(groupId).hash = hash;

        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateHash(groupId, hash);
                }
            }, 0L);
        } else {
            ChatDatabase.updateHash(groupId, hash);
        }
    }

    /**
     * commit needs one element. The invite link changes in memory first, so findChatroom by
     * IDENTIFIER finds the new value before the database is written.
     */
    public static void setIdentifier(final long groupId, final String identifier, boolean... commit) {
        getChatroom(groupId).inviteLink = identifier;
        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateIdentifier(groupId, identifier);
                }
            }, 0L);
        } else {
            ChatDatabase.updateIdentifier(groupId, identifier);
        }
    }

    /**
     * Goes through addChatroom, so it needs the worker thread, and an object already cached under
     * this id keeps its place in the map. Unlike the other setters, commit may be empty here,
     * which saves inline.
     */
    public static void saveChatroom(final ChatGroup chatroom1, boolean... commit) {
        addChatroom(chatroom1);
        if (commit.length > 0 && commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.saveChatroom(chatroom1);
                }
            }, 0L);
        } else {
            ChatDatabase.saveChatroom(chatroom1);
        }
    }

    /**
     * Each of the four writes looks the chat up again. They still find it after chatId becomes
     * -userId, because the lookup matches by absolute value. If the user has no chat, each write
     * lands on its own blank object. commit needs one element.
     */
    public static void resetUserChatroom(final int userId, boolean... commit) {
        getChatroomByUserId(userId).chatId = -userId;
        getChatroomByUserId(userId).title = SmsApp.appContext.getString(R.string.member);
        getChatroomByUserId(userId).setPath(null);
        getChatroomByUserId(userId).owner = null;

        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.resetUserChatroom(userId);
                }
            }, 0L);
        } else {
            ChatDatabase.resetUserChatroom(userId);
        }
    }

    /**
     * The title lookup for the log runs on the calling thread and may query the database. The
     * write itself is posted to MessageController's task queue, not dbThread.
     */
    public static void updateLastVisit(final long groupId, final long lastVisitId, final long offset, final int type) {
        LogDispatcher.log("updateLastVisitId", "----------------------------------------------------------------------------- " + getChatroom(groupId).title);
        MessageController.getTaskQueue()
                .postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChatDatabase.updateLastVisit(groupId, lastVisitId, offset, type);
                    }
                }, 0L);
    }

    /**
     * Merges a chat object received from the server into the cache. It is skipped when the cached
     * chat is pinned and its preview has flags 3. For example, incoming group 1001 with peer 42
     * meets a cached placeholder -42: the lists and the map entry move to 1001, the open messages
     * are retagged, and the database is told to replace -42. commit needs one element.
     */
    public static void updateOrInsert(final ChatGroup chatroom, boolean... commit) {
        ChatGroup chatroom1 = getChatroom(chatroom.groupId);
        if (chatroom1.isPinned && chatroom1.info.flags == 3) {
            return;
        }
        long tmpId = 0;
        // Not found by group id, so the lookup falls back to the user id; a match with a negative
        // group id has its list entries moved to the new id and its id passed on to the database
        // call as the one to replace.
        if (chatroom1.groupId == 0) {
            chatroom1 = findChatroom(ChatroomKeys.USER_ID,chatroom.chatId);
            tmpId = chatroom1.groupId;
            if (chatroom1.groupId < 0) {
                for (List<Long> ids : categoryChatrooms.values()) {
                    synchronized (ids) {
                        int index = ids.indexOf(tmpId);
                        if (index >= 0) {
                            ids.set(index, chatroom.groupId);
                        }
                    }
                }
            }
        }
        new StringBuilder("updateOrInsertChatroom(0) groupId= ").append(chatroom.groupId).append("   badgeCount=").append(chatroom.badgeCount);
        // When the matched chat is the open one, by group id or by peer user id, the open id and
        // object switch to the incoming chat.
        if (chatroom1.groupId != 0) {
            if ((currentChatroomId != 0
                    && currentChatroomId == chatroom1.groupId)
                    || (currentUserId > 0
                    && currentUserId == chatroom1.chatId)) {
                currentChatroomId = chatroom.groupId;
                currentChatroom = chatroom;
            }
            // Replaces the entry only when the old id is in the map, then stores the new object
            // under its own id; a placeholder's category lists were updated above.
            if (ChatroomCache.getChatroomMap().containsKey(chatroom1.groupId)) {
                ChatroomCache.getChatroomMap().remove(chatroom1.groupId);
                ChatroomCache.getChatroomMap().put(chatroom.groupId, chatroom);
            }
            // The open chat's messages sent under the placeholder id go with the chat to its server id, as the
            // stored ones do (ChatDatabase.updateOrInsertChatroom); an upload ending later reads its chat from them.
            if (tmpId < 0) {
                synchronized (MessageDatabase.getCurrentMessages()) {
                    for (Message2 message : MessageDatabase.getCurrentMessages()) {
                        if (message.groupId == tmpId) {
                            message.groupId = chatroom.groupId;
                        }
                    }
                }
            }
            new StringBuilder("updateOrInsertChatroom(1) groupId= ").append(chatroom.groupId);
        } else {
            // A chat with no cached match, by group id or user id, is added fresh and indexed,
            // which needs the worker thread.
            addChatroom(chatroom);
        }
        // The preview update is queued with force, so it is not dropped as older than the cached
        // preview.
        if (chatroom.info.serverId > 0) {
            queueLastMessageUpdate(chatroom.groupId, chatroom.info, false);
        }
        // tmpId stays 0 unless the user-id fallback ran, which tells the database call whether an
        // old row is to be replaced. The final copy lets the anonymous class capture it.
        final long tmpId1 = tmpId;
        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateOrInsertChatroom(tmpId1, chatroom);
                }
            }, 0L);
        } else {
            ChatDatabase.updateOrInsertChatroom(tmpId1, chatroom);
        }
    }

    /**
     * Must run on the worker thread. Only private chats store the new count, in memory and in the
     * database. The open chat's screen gets the Marker event whatever the chat type.
     */
    public static void setMemberCount(final long groupId, final int memberCount) {
        AppUtils.checkWorkerThread();
        ChatGroup chatroom = getChatroom(groupId);

        if (chatroom.isPrivate) {
            chatroom.memberCount = memberCount;
            new StringBuilder("groupId=").append(groupId).append("    memberCount=").append(memberCount);
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.setMemberCount(groupId, memberCount);
                }
            }, 0L);
        }
        if (currentChatroomId == groupId) {
            SmsApp.getClientConfig().post(new Marker(groupId, memberCount));
        }
    }

    /**
     * Must run on the worker thread. The long service id is boxed to a Long and parsed from its
     * text by findChatroom. On a cache miss the count is set on an object built from the database
     * and not cached, which is also the object handed to the database write.
     */
    public static void setServiceMemberCount(final long serviceId, final int memberCount) {
        AppUtils.checkWorkerThread();
        ChatGroup chatroom = findChatroom(ChatroomKeys.SERVICE_ID, serviceId);

        new StringBuilder("serviceId=").append(serviceId).append("    memberCount=").append(memberCount);
        chatroom.settings.memberCount = memberCount;
        ControllerThreads.dbThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                ChatDatabase.setServiceMemberCount(chatroom, memberCount);
            }
        }, 0L);

        if (currentChatroomId == chatroom.groupId) {
            SmsApp.getClientConfig().post(new Marker(chatroom.groupId, memberCount));
        }
    }

    /**
     * commit needs one element. The description changes in memory before the database write.
     */
    public static void setDescription(final long groupId, final String description, boolean... commit) {
        getChatroom(groupId).description = description;
        if (commit[0]) {
            ControllerThreads.dbThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ChatDatabase.updateDescription(groupId, description);
                }
            }, 0L);
        } else {
            ChatDatabase.updateDescription(groupId, description);
        }
    }

    /**
     * Updates the chat's view when message is set, and refreshes the open chat unless setNull is
     * set. currentChatroomId is read when the task runs, not when it is created.
     */
    public static Runnable createRefreshTask(final long groupId
            , final boolean message, final boolean setNull) {
        return new Runnable() {
            @Override
            public void run() {
                if (message) {
                    AppUtils.updateChatroomView(getChatroom(groupId));
                }
                if (!setNull && groupId != 0 && groupId == currentChatroomId) {
                    AppUtils.refreshChatroom(getChatroom(groupId), true);
                }
            }
        };
    }

    /**
     * Must run on the worker thread, and the refresh is posted behind the tasks already queued on
     * chatroomThread. resort only joins message in an OR, so a call with (false, true, false)
     * still updates the view.
     */
    public static void queueRefresh(final long groupId, boolean message
            , final boolean resort, final boolean setNull) {
        AppUtils.checkWorkerThread();
        ControllerThreads.chatroomThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                createRefreshTask(groupId, message || resort, setNull).run();
            }
        }, 0L);

    }

    /**
     * Runs on the calling thread and refreshes every cached chat, whether or not it is open.
     */
    public static void refreshAll() {

        for (ChatGroup chatroom : chatroomMap.values()) {
            AppUtils.refreshChatroom(chatroom, true);
        }
    }

    public static long getScrollPosition() {
        return scrollPosition;
    }

    /**
     * No clamping is done; closeChatroom writes 0 here, and the initial value is -1.
     */
    public static void setScrollPosition(long scrollPosition1) {
        scrollPosition = scrollPosition1;
    }

    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean loading1) {
        loading = loading1;
    }

    /**
     * Runs on chatroomThread through the queue methods. It drops older messages unless force is
     * set; otherwise it takes one of three paths: a light update when the message is the preview,
     * a full copy with refresh, or the deletion path. It then posts an event or a refresh and
     * saves the chat. Exceptions end in one report tagged with the last step reached.
     */
    private static void updateChatroomLastId(long groupId, Message2 message, boolean commit, boolean refresh, boolean force) {
        // Group id 0 means no chat, so nothing is done.
        if (groupId == 0L) {
            return;
        }
        // the step is reported with any failure to tell where it happened
        int step = 0;
        // Stays null on every path that returns normally, and is set only before the report at the
        // end.
        Exception failure = null;
        try {
            final ChatGroup chatroom = getChatroom(groupId);
            if (chatroom == null) {
                return;
            }
            // With a preview at serverId 20, a message with id 15 is dropped unless force is set.
            if (message != null && message.serverId < chatroom.info.serverId && !force) {
                return;
            }
            // Service settings are loaded lazily, the first time a service chat's settings still
            // have id 0.
            if (chatroom.type > 0 && chatroom.settings.id == 0) {
                chatroom.settings = ChatDatabase.getService(chatroom.type);
            }
            int retries = message.retries;
            int myId = SmsApp.myContact.id;
            step = 21;
            // The "deleted" title is the marker that setDeletedTo and applyServerState put on the
            // preview.
            boolean isDeleted = "deleted".equalsIgnoreCase(message.title);
            boolean notify = true;
            boolean changed;
            boolean refreshNeeded;
            boolean resort;
            if (!isDeleted && chatroom.deletedTo != message.serverId) {
                // && binds tighter than ||, so the light path runs when either side holds and
                // neither refresh nor force is set. One side: the message is none of the caption
                // or system types and not alwaysUpdate. The other: it is not newer than the
                // preview, its state is not -2, and it is not a flags-1 message in a service chat
                // with type 2 and send type "1to1".
                if ((!AppConstants.CAPTION_TYPES.contains(message.title)
                        && !AppConstants.SYSTEM_TYPES.contains(message.title) && !message.alwaysUpdate
                        || message.serverId <= chatroom.info.serverId && message.getState() != -2
                        && (chatroom.settings.type != 2 || !"1to1".equalsIgnoreCase(chatroom.settings.sendType)
                        || message.flags != 1)) && !refresh && !force) {
                    // Same message as the preview: state and display mode are updated in place,
                    // and the text only when the version grew. notify stays true only in that last
                    // case.
                    if (chatroom.info.serverId == message.serverId) {
                        step = 27;
                        // A message in state 3 takes the preview's localId. If the user sent it,
                        // the unread badge is cleared.
                        if (message.getState() == 3) {
                            message.localId = chatroom.info.localId;
                            if (message.holder.id == SmsApp.myContact.id) {
                                chatroom.updateBadgeCount(0);
                            }
                        }
                        if (chatroom.info.getState() != message.getState()) {
                            chatroom.info.setState2(message.getState());
                            changed = true;
                        } else {
                            changed = false;
                        }
                        // A display mode of 3 or more on the preview is never overwritten here.
                        if (chatroom.info.displayMode != message.displayMode && chatroom.info.displayMode < 3) {
                            chatroom.info.displayMode = message.displayMode;
                            changed = true;
                        }
                        if (message.version > chatroom.info.version) {
                            chatroom.info.version = message.version;
                            chatroom.info.name = message.name;
                            chatroom.info.path = message.path;
                            AppUtils.updateChatroomView(chatroom);
                        } else {
                            notify = false;
                        }
                        resort = refresh;
                        refreshNeeded = resort;
                    } else {
                        if ("deleted".equalsIgnoreCase(message.title) && message.serverId > chatroom.lastReadId) {
                            resort = refresh;
                            refreshNeeded = true;
                        } else {
                            resort = refresh;
                            refreshNeeded = resort;
                        }
                        notify = false;
                        changed = false;
                    }
                } else {
                    // Full copy path: the message becomes the preview, after marking the chat read
                    // up to it when commit is set. It then falls through to queueRefresh and a
                    // database save, since changed and notify are both false.
                    if (commit) {
                        markRead(groupId, message.serverId, force);
                    }
                    // Only system message types ask for a resort.
                    resort = AppConstants.SYSTEM_TYPES.contains(message.title);
                    step = 24;
                    copyFromMessage(chatroom, message);
                    step = 25;
                    // This refresh is posted behind the current task on chatroomThread, so it sees
                    // the copied preview.
                    ControllerThreads.chatroomThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.refreshChatroom(chatroom, true);
                        }
                    }, 0L);
                    refresh = true;
                    refreshNeeded = true;
                    notify = false;
                    changed = false;
                }
            } else {
                // The deletion path acts only when the message is the current preview, and never
                // while the preview is a draft in state -4.
                if (message.serverId != chatroom.info.serverId || chatroom.info.getState() == -4) {
                    return;
                }
                MessageController.updateLastMessage(groupId, chatroom.info);
                long shownId = chatroom.info.serverId;
                // shownId keeps the preview's id from before applyServerState, so the check below
                // can tell whether an earlier message took its place.
                applyServerState(groupId, chatroom, message, commit);
                // Refreshed again only when an earlier message took the preview's place: with none
                // left (a cleared history) the preview stays deleted, and a refresh would come back here.
                if (chatroom.info.serverId != shownId) {
                    queueChatroomRefresh(groupId, chatroom.info);
                }
                resort = refresh;
                refresh = true;
                refreshNeeded = true;
                notify = false;
                changed = false;
            }
            try {
                // An event and a save happen only if the preview still carries this message's id.
                // Either way the method returns here, with no queued refresh.
                if (changed || notify) {
                    if (chatroom.info.serverId == message.serverId) {
                        SmsApp.getClientConfig().post(new LastMessageUpdateEvent(groupId, message.serverId, notify));
                        ControllerThreads.dbThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ChatDatabase.saveChatroom(chatroom);
                            }
                        }, 0L);
                    }
                    return;
                }
                if (!refreshNeeded) {
                    return;
                }
                // Reached from the copy and deletion paths, or from the light path when refresh is
                // set. The save is posted after the refresh has been queued.
                queueRefresh(groupId, refresh, resort, false);
                ControllerThreads.dbThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChatDatabase.saveChatroom(chatroom);
                    }
                }, 0L);
                return;
            } catch (Exception e) {
                // Step 4 marks a failure while notifying, refreshing or saving, after the preview
                // had already changed.
                failure = e;
                step = 4;
            }
        } catch (Exception e) {
            failure = e;
        }
        // Reached only after an exception. step gives the last stage passed: 0 before 21, 21 to 27
        // inside the paths, 4 in the final block. A failure inside copyFromMessage, for example,
        // reports 24.
        AppUtils.logCrashLocation(ChatroomCache.class, "updateChatroomLastId");
        AppUtils.reportException(new Exception(new StringBuilder().append(failure.getMessage()).append(" , ")
                .append(failure.getCause() != null ? failure.getCause().toString() : "")
                .append(" , updateChatroomLastId : userId=").append(SmsApp.myContact != null ? SmsApp.myContact.id : 0)
                .append("groupId=").append(groupId).append(" -- ").append(step).toString()));
    }

    /**
     * Static fields initialize in textual order, so the singleton is created after the fields
     * above. setCurrentChatroom writes its chat field.
     */
    private static final ChatroomCache instance = new ChatroomCache();

    // State of the open chat that its screen keeps here.
    public ChatGroup chat = new ChatGroup();
    public final List<String> pendingTopics = new java.util.ArrayList<>();
    public boolean keepSubscriptions;
    public boolean memberCountSubscribed;
    public boolean isChannel;
    public boolean muted;
    public int groupType;
    public String groupLink;

    public static ChatroomCache getInstance() {
        return instance;
    }

    /**
     * These aliases read the same static open-chat fields as the getters above and keep no state
     * of their own.
     */
    public static ChatGroup getCurrent() {
        return getCurrentChatroom();
    }

    public static long getCurrentGroupId() {
        return getCurrentChatroomId();
    }

    public static long getCurrentId() {
        return getCurrentChatroomId();
    }

    /**
     * The user id of the other side of the open private chat.
     */
    public static int getPeerId() {
        return getCurrentUserId();
    }

    public static int getPeerUserId() {
        return getCurrentUserId();
    }

    /**
     * Both aliases keep getChatroom's behaviour: a database query on a miss and a blank ChatGroup
     * when nothing is found.
     */
    public static ChatGroup getChatGroup(long groupId) {
        return getChatroom(groupId);
    }

    public static ChatGroup findByGroupId(long groupId) {
        return getChatroom(groupId);
    }

    /**
     * The key must be a Number; its int value selects the lookup in findChatroom, and value is
     * passed on as a boxed Long.
     */
    public static ChatGroup findByKey(Object key, Long value) {
        return findChatroom(((Number) key).intValue(), value);
    }

    /**
     * Narrowing to int keeps only the low 32 bits of the user id before the lookup.
     */
    public static ChatGroup getChatroomByUserId(long userId) {
        return getChatroomByUserId((int) userId);
    }

    public static ChatGroup getChatRoomByUserId(long userId) {
        return getChatroomByUserId((int) userId);
    }

    /**
     * The user's role in the first of the groups: 2 owner, 1 admin, 0 member.
     */
    public static int getGroupRole(long[] groupIds) {
        // An empty array gives 0. Otherwise only the first group's role is read, from a blank
        // ChatGroup if that group is not found.
        return groupIds.length == 0 ? 0 : getChatroom(groupIds[0]).role;
    }

    /**
     * Goes through setActive, so it has to be called on the worker thread.
     */
    public static void setChatOpen(boolean open) {
        setActive(open);
    }

    /**
     * Replaces the preview object directly, with no refresh, save or index update. For an unknown
     * id it lands on a blank object that is not stored.
     */
    public static void put(long groupId, Message2 message) {
        getChatroom(groupId).info = message;
    }

    /**
     * Does exactly what queueMessageUpdate does: a normal update, with older messages dropped.
     */
    public static void queueMessageInsert(long groupId, Message2 message, boolean commit) {
        queueMessageUpdate(groupId, message, commit);
    }

    /**
     * Posting to the worker meets categorizeChatroom's thread check. No newMessage flag is passed,
     * so no badge changes. The int category id widens to long.
     */
    public static void refreshChatroomAsync(int categoryId, long groupId) {
        getWorker().post(() -> categorizeChatroom(getChatroom(groupId), categoryId), 0L);
    }

    /**
     * Stores the open chat's row, with what its screen changed.
     */
    public static void saveChat(long groupId) {
        // The chat is looked up on the calling thread, and the row written later holds whatever
        // that object contains when the database task runs.
        final ChatGroup chatroom = getChatroom(groupId);
        // Only a new chat, under minus its peer's id, gets a row here. Any other chat only has its
        // stored row updated, so one left or removed while its screen closes is not stored again.
        ControllerThreads.dbThread.post(() -> {
            if (groupId < 0) {
                ChatDatabase.updateOrInsertChatroom(groupId, chatroom);
            } else {
                ChatDatabase.updateStoredChatroom(groupId, chatroom);
            }
        }, 0L);
    }

    /**
     * Drops a chat that was opened but never got a message.
     */
    public static void clearChat(long groupId, boolean[] delete) {
        // The array is passed to removeChatroom's varargs as is: an empty array, or a false first
        // element, deletes the row inline on the calling thread, while true posts the delete to
        // dbThread.
        removeChatroom(groupId, delete);
    }
}
