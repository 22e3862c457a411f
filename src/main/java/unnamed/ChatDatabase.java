/*
 * Keeps the app's local data in one SQLite file and maps rows to the app's model objects and back.
 * open creates the one instance with a writable handle, and the static methods reach that handle
 * through db(), so open must run before any of them. Readers turn cursors into Message2, ChatInfo,
 * ChatGroup, StickerPack and similar objects and close the cursor; writers build ContentValues and
 * update by key, inserting when no row matched. Messages are tied to chats by chatroom_id, which
 * holds the chat's group_id, and some chat and contact reads also push their results into
 * ChatroomCache and SmsApp's contact map.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The app's local SQLite store: chats, messages, contacts, group members, stickers, gallery items
 * and services. Opened once by SmsApp; the static members work on that single instance.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * The file name and schema version handed to SQLiteOpenHelper; with the version fixed at 1 and
     * onUpgrade empty, the tables are only built by onCreate, on a device that has no such file
     * yet.
     */
    private static final String NAME = "sam.sqlite";
    private static final int VERSION = 1;

    /**
     * Set once by open and never cleared; static members that go through db() or instance throw
     * NullPointerException if called before open.
     */
    private static ChatDatabase instance;

    /**
     * Both fields point at the same writable handle once open has run; instance methods use db,
     * static ones reach it through db().
     */
    public SQLiteDatabase db;
    public SQLiteDatabase database;

    /**
     * In-memory copy of the active_id table: loadActiveIds refills it, addActiveId and
     * removeActiveId change it together with the table, and the getters hand out copies so callers
     * cannot alter it.
     */
    private final HashSet<Integer> activeIds = new HashSet<>();

    private ChatDatabase(Context context) {
        // The CorruptionHandler is passed as the DatabaseErrorHandler that SQLiteOpenHelper calls
        // when the file is found corrupt.
        super(context, NAME, null, VERSION, new CorruptionHandler());
    }

    /**
     * Synchronized so two threads opening at the same time still build one helper; the application
     * context keeps the long-lived singleton from holding on to an activity. getWritableDatabase
     * runs onCreate on first use, so the tables exist before open returns.
     */
    public static synchronized ChatDatabase open(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context.getApplicationContext());
            instance.db = instance.getWritableDatabase();
            instance.database = instance.db;
        }
        return instance;
    }

    private static SQLiteDatabase db() {
        return instance.db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A chat is keyed by the server's group_id, which is UNIQUE; every other table that points
        // at a chat (message.chatroom_id, member.group_id) stores this group id, not the chat
        // row's _id.
        db.execSQL("CREATE TABLE chatroom (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER UNIQUE, user_id INTEGER DEFAULT 0,"
                + " title TEXT, description TEXT, background TEXT, avatar_uri TEXT, thumb_avatar_uri TEXT,"
                + " last_message_id INTEGER DEFAULT 0, last_read_id INTEGER DEFAULT 0, deleted_to INTEGER DEFAULT 0,"
                + " is_group INTEGER DEFAULT 0, is_channel INTEGER DEFAULT 0, member_count INTEGER DEFAULT 0,"
                + " is_mute INTEGER DEFAULT 0, is_hidden INTEGER DEFAULT 0, is_archived INTEGER DEFAULT 0,"
                + " service_id INTEGER DEFAULT 0, identifier TEXT, access INTEGER DEFAULT 0, hash TEXT, draft TEXT,"
                + " category INTEGER DEFAULT 0, color INTEGER, state INTEGER DEFAULT 0, owner INTEGER DEFAULT 0,"
                + " ads INTEGER DEFAULT 0, notify INTEGER DEFAULT 1, last_visit_id INTEGER DEFAULT 0,"
                + " last_visit_offset INTEGER DEFAULT 0, last_visit_type INTEGER DEFAULT 0, server_group_id INTEGER DEFAULT 0,"
                + " created_at INTEGER DEFAULT 0)");
        // Since _id is unique by itself, the composite UNIQUE does not keep two rows from sharing
        // chat and server id; saveMessageRecord therefore looks a row up before inserting, and
        // getMessage picks the newest of such rows.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatroom_id INTEGER, server_id INTEGER DEFAULT 0,"
                + " user_id INTEGER DEFAULT 0, data TEXT, date INTEGER DEFAULT 0, type TEXT, flags INTEGER DEFAULT 0,"
                + " state INTEGER DEFAULT 0, edit_time INTEGER DEFAULT 0, reply_id INTEGER DEFAULT 0, reply_keyboard TEXT,"
                + " inline_keyboard TEXT, forward TEXT, form TEXT, caption TEXT, content_uri TEXT, identifier TEXT,"
                + " download_id INTEGER DEFAULT 0, rank INTEGER DEFAULT 0, liked INTEGER DEFAULT 0, like_count INTEGER DEFAULT 0,"
                + " view_count INTEGER DEFAULT 0, display_mode INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
                + " deleted INTEGER DEFAULT 0, favorite INTEGER DEFAULT 0, counter INTEGER DEFAULT 0, played INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, delivered INTEGER DEFAULT 0, secret INTEGER DEFAULT 0, topic TEXT,"
                + " UNIQUE (chatroom_id, server_id, _id))");
        // Serves the many lookups and range scans by chat and server id.
        db.execSQL("CREATE INDEX message_chat ON message (chatroom_id, server_id)");
        db.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER UNIQUE, number TEXT,"
                + " sort_name TEXT, nickname TEXT, username TEXT, bio TEXT, avatar TEXT, thumb_gap_photo TEXT,"
                + " status_date INTEGER DEFAULT 0, status TEXT, deleted INTEGER DEFAULT 0, blocked INTEGER DEFAULT 0,"
                + " saved INTEGER DEFAULT 0, raw_contact_id INTEGER DEFAULT 0, color INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE phone_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT)");
        // The composite primary key lets addCreator, addAdmin, setOwner and saveMembers write with
        // CONFLICT_REPLACE, which swaps out the old row of a user in a group.
        db.execSQL("CREATE TABLE member (group_id INTEGER, user_id INTEGER, is_admin INTEGER DEFAULT 0,"
                + " is_owner INTEGER DEFAULT 0, PRIMARY KEY (group_id, user_id))");
        db.execSQL("CREATE TABLE service (service_id INTEGER PRIMARY KEY, title TEXT, thumb_avatar TEXT, background TEXT,"
                + " type INTEGER DEFAULT 0, send_type TEXT, link TEXT, signature TEXT, mode INTEGER DEFAULT 0,"
                + " member_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, title TEXT, description TEXT,"
                + " cover TEXT, installed INTEGER DEFAULT 0, embed INTEGER DEFAULT 0, sort_order INTEGER DEFAULT 0,"
                + " amount INTEGER DEFAULT 0, currency TEXT, purchase INTEGER DEFAULT 0, status TEXT, last_update INTEGER DEFAULT 0,"
                + " icon TEXT, thumbnail TEXT, locked INTEGER DEFAULT 0, package_name TEXT)");
        // The (pack_name, item_id) pair is what saveStickerItem replaces on, so saving an item
        // again overwrites it rather than adding a second row.
        db.execSQL("CREATE TABLE sticker_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, pack_name TEXT, item_id TEXT, emoji TEXT,"
                + " seq INTEGER DEFAULT 0, static_json TEXT, animate_json TEXT, static_file TEXT, animate_file TEXT,"
                + " config TEXT, time INTEGER DEFAULT 0, UNIQUE (pack_name, item_id))");
        // media._id and gallery.user_id are TEXT, so the gallery methods take user ids as strings.
        db.execSQL("CREATE TABLE media (_id TEXT PRIMARY KEY, user_id INTEGER, path TEXT, type TEXT, caption TEXT, is_avatar TEXT,"
                + " likes INTEGER DEFAULT 0, date INTEGER DEFAULT 0, thumbnails TEXT, liked INTEGER DEFAULT 0, url TEXT,"
                + " filename TEXT, download_id INTEGER DEFAULT 0, upload_id TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE gallery (user_id TEXT PRIMARY KEY, row_count INTEGER DEFAULT 0, avatar_set INTEGER DEFAULT 0,"
                + " changed INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE draft (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, summary TEXT, kind INTEGER DEFAULT 0)");
        // Holds the user ids that blockUser adds and removeActiveId removes; getBlockedIds reads
        // this table.
        db.execSQL("CREATE TABLE active_id (user_id INTEGER PRIMARY KEY)");
    }

    /**
     * Left empty: with the version at 1 there is no older schema to move from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ----- rows to objects

    private static Message2 readMessage(Cursor c) {
        // Maps one message row to a Message2. Several fields are filled from the same column so
        // readers using either name see the stored value; columns are found by name, and
        // getColumnIndexOrThrow throws IllegalArgumentException if a query leaves one out, so
        // every caller selects whole message rows.
        Message2 m = new Message2();
        m.localId = c.getLong(c.getColumnIndexOrThrow("_id"));
        // The favourite action removes a message by its id.
        m.id = m.localId;
        m.groupId = c.getLong(c.getColumnIndexOrThrow("chatroom_id"));
        m.duration = m.groupId;
        m.chatId = m.groupId;
        m.setServerId2(c.getLong(c.getColumnIndexOrThrow("server_id")));
        m.holder.id = c.getInt(c.getColumnIndexOrThrow("user_id"));
        m.senderId = m.holder.id;
        m.retries = m.holder.id;
        m.path = c.getString(c.getColumnIndexOrThrow("data"));
        m.dateValue = c.getLong(c.getColumnIndexOrThrow("date"));
        m.date = m.dateValue;
        m.title = c.getString(c.getColumnIndexOrThrow("type"));
        // The chat screen's loaders read the kind as typeMessage (1 received, 11 a keyboard row).
        m.typeMessage = m.flags = (byte) c.getInt(c.getColumnIndexOrThrow("flags"));
        m.type = m.flags;
        m.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        m.timestamp = c.getLong(c.getColumnIndexOrThrow("edit_time"));
        m.replyTo = c.getLong(c.getColumnIndexOrThrow("reply_id"));
        m.replyId = m.replyTo;
        m.author = c.getString(c.getColumnIndexOrThrow("reply_keyboard"));
        m.category = c.getString(c.getColumnIndexOrThrow("inline_keyboard"));
        m.footer = c.getString(c.getColumnIndexOrThrow("forward"));
        m.forwardInfo = m.footer;
        m.description = c.getString(c.getColumnIndexOrThrow("form"));
        m.caption = c.getString(c.getColumnIndexOrThrow("caption"));
        // A media message's caption is its name to the sending code (MessageController$18, UploadReceiver's "desc").
        m.name = ApiConfig.mediaTypes.contains(m.title) ? m.caption : null;
        m.contentUri = c.getString(c.getColumnIndexOrThrow("content_uri"));
        m.message = c.getString(c.getColumnIndexOrThrow("identifier"));
        m.downloadId = c.getInt(c.getColumnIndexOrThrow("download_id"));
        m.rank = c.getInt(c.getColumnIndexOrThrow("rank"));
        m.liked = c.getInt(c.getColumnIndexOrThrow("liked"));
        m.likeCount = c.getInt(c.getColumnIndexOrThrow("like_count"));
        m.errorCode = m.likeCount;
        m.viewCount = c.getInt(c.getColumnIndexOrThrow("view_count"));
        m.displayMode = c.getInt(c.getColumnIndexOrThrow("display_mode"));
        m.favoriteId = c.getLong(c.getColumnIndexOrThrow("favorite"));
        m.sentAt = c.getLong(c.getColumnIndexOrThrow("counter"));
        m.played = c.getInt(c.getColumnIndexOrThrow("played")) > 0;
        m.seenId = c.getLong(c.getColumnIndexOrThrow("seen"));
        m.local = c.getInt(c.getColumnIndexOrThrow("secret")) > 0;
        m.thumbnail = c.getString(c.getColumnIndexOrThrow("topic"));
        m.deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) > 0;
        // starred and locked mark a stored inline keyboard or form, the same tests
        // queryMessageRange uses to add a keyboard row; selected is true only when topic begins
        // with the letter g.
        m.starred = !TextUtils.isEmpty(m.category);
        m.locked = !TextUtils.isEmpty(m.description);
        m.selected = m.thumbnail != null && m.thumbnail.startsWith("g");
        return m;
    }

    /**
     * Reads every row and closes the cursor, so a cursor passed here cannot be used again; a null
     * cursor gives an empty list rather than an exception.
     */
    private static List<Message2> readMessages(Cursor c) {
        List<Message2> list = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                list.add(readMessage(c));
            }
            c.close();
        }
        return list;
    }

    /**
     * Reads the whole cursor and keeps the first row, so callers limit their queries to one row or
     * query by a unique id; an empty result gives null.
     */
    private static Message2 firstMessage(Cursor c) {
        List<Message2> list = readMessages(c);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Builds the columns a message write sets, from the arguments plus a few fields of the
     * Message2. Columns left out here (deleted, favorite, counter, played, seen, delivered) take
     * their defaults on insert and are untouched on update, so only their own setters change them.
     * reply_id always comes from m.replyTo; saveMessageRecord overrides it afterwards.
     */
    private static ContentValues messageValues(Message2 m, int userId, String data, long date, long chatId, byte flags, String type,
                                               long serverId, long editTime, String replyKeyboard, String inlineKeyboard,
                                               String forward, String form, int state) {
        ContentValues v = new ContentValues();
        v.put("chatroom_id", chatId);
        v.put("server_id", serverId);
        v.put("user_id", userId);
        v.put("data", data);
        v.put("date", date);
        v.put("type", type);
        v.put("flags", flags);
        v.put("state", state);
        v.put("edit_time", editTime);
        v.put("reply_id", m.replyTo);
        v.put("reply_keyboard", replyKeyboard);
        v.put("inline_keyboard", inlineKeyboard);
        v.put("forward", forward);
        v.put("form", form);
        // Example: for a type in ApiConfig.mediaTypes with caption null and name "a.jpg" the
        // caption column gets "a.jpg"; with caption "hi" it gets "hi" whatever the name.
        v.put("caption", m.caption == null && ApiConfig.mediaTypes.contains(type) ? m.name : m.caption);
        v.put("content_uri", m.contentUri);
        // When message is null for a media type the identifier is taken from the path in data, so
        // setDownloadIdByIdentifier can later find the row by it; data that is not JSON or has no
        // path stores null.
        v.put("identifier", m.message == null && ApiConfig.mediaTypes.contains(type) ? fileAddress(data) : m.message);
        v.put("download_id", m.downloadId);
        v.put("rank", m.rank);
        v.put("liked", m.liked);
        v.put("like_count", m.likeCount);
        v.put("view_count", m.viewCount);
        v.put("display_mode", m.displayMode);
        v.put("secret", m.local ? 1 : 0);
        v.put("topic", m.thumbnail);
        return v;
    }

    /** The server address in a file message's data: the message's download is keyed by it (MessageController$17 sets it only in memory). */
    private static String fileAddress(String data) {
        // Any failure, null or malformed data included, yields null; optString with a null
        // fallback also gives null when the key is absent.
        try {
            return new JSONObject(data).optString("path", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static ContentValues messageValues(Message2 m) {
        // Every column is taken from the message's own fields, so the object must be fully filled
        // before it is written.
        return messageValues(m, m.holder.id, m.path, m.dateValue, m.groupId, m.flags, m.title, m.serverId, m.timestamp,
                m.author, m.category, m.footer, m.description, m.getState());
    }

    private static ChatInfo readContact(Cursor c) {
        // Maps a contact row to ChatInfo; id and userId both hold user_id, and title falls back to
        // the nickname when sort_name, the phone-book name, is empty.
        ChatInfo info = new ChatInfo();
        info.id = c.getInt(c.getColumnIndexOrThrow("user_id"));
        info.userId = info.id;
        info.name = c.getString(c.getColumnIndexOrThrow("number"));
        info.phone = info.name;
        info.title = c.getString(c.getColumnIndexOrThrow("sort_name"));
        info.displayName = c.getString(c.getColumnIndexOrThrow("nickname"));
        if (TextUtils.isEmpty(info.title)) {
            info.title = info.displayName;
        }
        // Chat rows (ConversationCell, by nickname) and the encryption screen name a contact as the store lists him.
        info.nickname = info.itemTypes = info.title;
        info.username = c.getString(c.getColumnIndexOrThrow("username"));
        info.bio = c.getString(c.getColumnIndexOrThrow("bio"));
        info.avatar = c.getString(c.getColumnIndexOrThrow("avatar"));
        info.path = c.getString(c.getColumnIndexOrThrow("thumb_gap_photo"));
        info.lastSeen = c.getLong(c.getColumnIndexOrThrow("status_date"));
        info.blocked = c.getInt(c.getColumnIndexOrThrow("blocked")) > 0;
        return info;
    }

    /**
     * Unlike readMessages this expects a non-null cursor; it closes it after reading every row.
     */
    private static List<ChatInfo> readContacts(Cursor c) {
        List<ChatInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(readContact(c));
        }
        c.close();
        return list;
    }

    private static ChatGroup readChatroom(Cursor c) {
        // Builds a ChatGroup from a chat row and runs two more queries per chat, one for the
        // unread badge and one for the last message, so reading n chats costs 2n further queries.
        ChatGroup chat = new ChatGroup();
        chat.id = chat.groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
        chat.userId = chat.chatId = c.getInt(c.getColumnIndexOrThrow("user_id"));
        chat.title = c.getString(c.getColumnIndexOrThrow("title"));
        chat.description = c.getString(c.getColumnIndexOrThrow("description"));
        // description never leaves here as null; an unset column becomes the empty string.
        if (chat.description == null) {
            chat.description = "";
        }
        chat.avatar = c.getString(c.getColumnIndexOrThrow("background"));
        // A background stored as the text "null", in any case, is read back as no avatar.
        if ("null".equalsIgnoreCase(chat.avatar)) {
            chat.avatar = null;
        }
        chat.setUri(c.getString(c.getColumnIndexOrThrow("avatar_uri")));
        chat.setPath(c.getString(c.getColumnIndexOrThrow("thumb_avatar_uri")));
        chat.setLastReadId2(c.getLong(c.getColumnIndexOrThrow("last_read_id")));
        chat.deletedTo = c.getLong(c.getColumnIndexOrThrow("deleted_to"));
        chat.isPrivate = c.getInt(c.getColumnIndexOrThrow("is_group")) > 0;
        chat.isPinned = c.getInt(c.getColumnIndexOrThrow("is_channel")) > 0;
        chat.memberCount = c.getInt(c.getColumnIndexOrThrow("member_count"));
        chat.isMuted = c.getInt(c.getColumnIndexOrThrow("is_mute")) > 0;
        chat.isHidden = c.getInt(c.getColumnIndexOrThrow("is_hidden")) > 0;
        chat.isArchived = c.getInt(c.getColumnIndexOrThrow("is_archived")) > 0;
        chat.type = c.getInt(c.getColumnIndexOrThrow("service_id"));
        chat.inviteLink = c.getString(c.getColumnIndexOrThrow("identifier"));
        chat.privacy = c.getInt(c.getColumnIndexOrThrow("access"));
        chat.hash = c.getString(c.getColumnIndexOrThrow("hash"));
        chat.extra = c.getString(c.getColumnIndexOrThrow("draft"));
        // owner is an INTEGER column held in the object as its decimal text.
        chat.owner = String.valueOf(c.getInt(c.getColumnIndexOrThrow("owner")));
        chat.createdAt = c.getLong(c.getColumnIndexOrThrow("created_at"));
        // The badge: the others' messages after the read mark, as countUnread counts them.
        chat.badgeCount = (int) longQuery("SELECT COUNT(*) FROM message WHERE chatroom_id = ? AND server_id > ? AND flags = 1",
                args(chat.groupId, chat.lastReadId));
        // last_message_id is a server id, so the preview message is looked up by chat and server
        // id.
        long lastId = c.getLong(c.getColumnIndexOrThrow("last_message_id"));
        // With positiveState false any state matches, and with withDeleted false deleted rows are
        // skipped; when no row is found, chat.info is kept and only given the chat's id and the
        // stored server id.
        Message2 last = getMessage(chat.groupId, lastId, false, false);
        if (last != null) {
            chat.info = last;
        } else {
            chat.info.groupId = chat.groupId;
            chat.info.setServerId2(lastId);
        }
        AppUtils.setChatPreview(chat);
        return chat;
    }

    /**
     * Holds the chat columns that follow the ChatGroup object; category, draft, color, state,
     * owner, ads, notify, the last_visit columns, server_group_id and avatar_uri are not included,
     * so a save leaves them as they are and their own setters own them. Including group_id is what
     * lets updateOrInsertChatroom move a row to a new key.
     */
    private static ContentValues chatroomValues(ChatGroup chat) {
        ContentValues v = new ContentValues();
        v.put("group_id", chat.groupId);
        v.put("user_id", chat.chatId);
        v.put("title", chat.title);
        v.put("description", chat.description);
        v.put("background", chat.avatar);
        v.put("thumb_avatar_uri", chat.getPath());
        // A chat with no info stores 0 as its last message id.
        v.put("last_message_id", chat.info != null ? chat.info.serverId : 0L);
        v.put("last_read_id", chat.updated);
        v.put("deleted_to", chat.deletedTo);
        v.put("is_group", chat.isPrivate ? 1 : 0);
        v.put("is_channel", chat.isPinned ? 1 : 0);
        v.put("member_count", chat.memberCount);
        v.put("is_mute", chat.isMuted ? 1 : 0);
        v.put("is_hidden", chat.isHidden ? 1 : 0);
        v.put("is_archived", chat.isArchived ? 1 : 0);
        v.put("service_id", chat.type);
        v.put("identifier", chat.inviteLink);
        v.put("access", chat.privacy);
        v.put("hash", chat.hash);
        v.put("created_at", chat.createdAt);
        return v;
    }

    /**
     * Turns each value into text with String.valueOf for use as a selection argument; numbers
     * still compare against INTEGER columns through SQLite's affinity, and a null becomes the text
     * "null".
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    /**
     * Writes one chat column by group id: numbers are stored as long, booleans as 1 or 0, null as
     * NULL and anything else as its text. Example: setHidden(5, true) sets is_hidden to 1 on the
     * row whose group_id is 5; with no such row nothing is written.
     */
    private static void updateChatroom(long groupId, String column, Object value) {
        ContentValues v = new ContentValues();
        if (value == null) {
            v.putNull(column);
        } else if (value instanceof Number) {
            v.put(column, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            v.put(column, (Boolean) value ? 1 : 0);
        } else {
            v.put(column, String.valueOf(value));
        }
        db().update("chatroom", v, "group_id = ?", args(groupId));
    }

    /**
     * Same conversion as updateChatroom but without a Boolean case, so callers pass flags already
     * turned into 1 or 0, as setLiked does.
     */
    private static void updateMessageColumn(String where, String[] whereArgs, String column, Object value) {
        ContentValues v = new ContentValues();
        if (value == null) {
            v.putNull(column);
        } else if (value instanceof Number) {
            v.put(column, ((Number) value).longValue());
        } else {
            v.put(column, String.valueOf(value));
        }
        db().update("message", v, where, whereArgs);
    }

    /**
     * Returns the first column of the first row as a long, or 0 when there is no row or the value
     * is NULL. Example: MAX(date) over an empty message table gives 0, so callers cannot tell
     * "none" from 0.
     */
    private static long longQuery(String sql, String... selectionArgs) {
        Cursor c = db().rawQuery(sql, selectionArgs);
        long value = 0L;
        if (c.moveToFirst() && !c.isNull(0)) {
            value = c.getLong(0);
        }
        c.close();
        return value;
    }

    // ----- app start

    /**
     * Fills SmsApp's contact map from the store.
     */
    public void load() {
        // Adds every contact not marked deleted to SmsApp.contactsById by user id; unlike
        // refreshContacts the map is not cleared first, so entries already there stay unless
        // replaced.
        Cursor c = db.rawQuery("SELECT * FROM contact WHERE deleted = 0", null);
        for (ChatInfo info : readContacts(c)) {
            SmsApp.contactsById.put(info.id, info);
        }
    }

    public HashSet<Integer> loadActiveIds() {
        // The memory set is rebuilt from the table each time, and the caller gets a copy.
        activeIds.clear();
        Cursor c = db.rawQuery("SELECT user_id FROM active_id", null);
        while (c.moveToNext()) {
            activeIds.add(c.getInt(0));
        }
        c.close();
        return new HashSet<>(activeIds);
    }

    public HashSet<Integer> getActiveIds() {
        return new HashSet<>(activeIds);
    }

    public void addActiveId(int userId) {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        // user_id is the key, so adding an id twice is ignored rather than failing.
        db.insertWithOnConflict("active_id", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        activeIds.add(userId);
    }

    public void removeActiveId(int userId) {
        // Leaving the table also clears the contact's blocked flag, the reverse of blockUser.
        db.delete("active_id", "user_id = ?", args(userId));
        ContentValues v = new ContentValues();
        v.put("blocked", 0);
        db.update("contact", v, "user_id = ?", args(userId));
        activeIds.remove(userId);
    }

    public long loadLastSyncTime() {
        // The newest stored message date, or 0 with no messages; getLastMessageTime runs the same
        // query statically.
        return longQuery("SELECT MAX(date) FROM message");
    }

    public static long getLastMessageTime() {
        return longQuery("SELECT MAX(date) FROM message");
    }

    /**
     * The user's own contact row, found by the user id the server gave at sign-in.
     */
    public static ChatInfo loadMyContact() {
        // The id comes from SecurePreferences under MQTT_USERID; text that is not a number gives
        // null, and the default "0" looks up user 0, which gives null when no such row exists.
        int myId;
        try {
            myId = Integer.parseInt(SecurePreferences.getInstance().getString("MQTT_USERID", "0"));
        } catch (NumberFormatException e) {
            return null;
        }
        Cursor c = db().rawQuery("SELECT * FROM contact WHERE user_id = ?", args(myId));
        List<ChatInfo> list = readContacts(c);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Incoming messages past their chat's read mark in chats not muted, newest first: what the inbox notification lists. */
    public List<Message2> loadUnreadMessages() {
        // Joins each message to its chat so the chat's read mark and mute flag can filter it;
        // flags 1 picks incoming messages, the same test countUnread uses.
        return readMessages(db.rawQuery("SELECT m.* FROM message m JOIN chatroom c ON c.group_id = m.chatroom_id"
                + " WHERE m.server_id > c.last_read_id AND m.flags = 1 AND c.is_mute = 0 AND m.deleted = 0 ORDER BY m._id DESC", null));
    }

    public List<Message2> loadUnsentMessages() {
        // Outgoing rows (flags 2, the rows delivery and seen marks apply to) whose state is 0 or
        // below, other than -5, in insert order so they go out again in the order written;
        // setSendStatus and updateChatIds put failed rows at -1.
        return readMessages(db.rawQuery("SELECT * FROM message WHERE state <= 0 AND state != -5 AND flags = 2 ORDER BY _id", null));
    }

    public Object currentTime() {
        // Wall-clock milliseconds, boxed as a Long.
        return System.currentTimeMillis();
    }

    /** Clears the stored avatar flags: a former avatar stays a gallery photo, as the server keeps it. */
    public void flushCache() {
        // Delegates to resetAvatarFlags, which sets is_avatar to "no" on every media row.
        resetAvatarFlags();
    }

    // ----- messages

    public static long insertMessage(Message2 message, int userId, String data, long date, long chatId, byte flags, String type,
                                     long serverId, long editTime, String replyKeyboard, String inlineKeyboard, String forward,
                                     String form, int state) {
        // Inserts a new row even if one with the same chat and server id exists; returns the new
        // local id, or -1 when SQLiteDatabase.insert fails.
        return db().insert("message", null, messageValues(message, userId, data, date, chatId, flags, type, serverId, editTime,
                replyKeyboard, inlineKeyboard, forward, form, state));
    }

    public long insertMessageRecord(Message2 message) {
        // Inserts the message as it stands; unlike saveMessage the object's localId is not set
        // from the result.
        return db.insert("message", null, messageValues(message));
    }

    /**
     * Updates the row of this chat and server id, or inserts one; returns the local id.
     */
    public long saveMessageRecord(Message2 message, int userId, String data, long date, long chatId, byte flags, String type,
                                  long serverId, long replyId, String replyKeyboard, String inlineKeyboard, String forward,
                                  String form, int state) {
        // edit_time comes from message.timestamp, not from an argument.
        ContentValues v = messageValues(message, userId, data, date, chatId, flags, type, serverId, message.timestamp,
                replyKeyboard, inlineKeyboard, forward, form, state);
        v.put("reply_id", replyId);
        // Looked up first, and the row is only updated when both the server id and the found local
        // id are positive. Example: chat 7 with server id 120 stored as _id 44 updates row 44 and
        // returns 44; server id 0 always inserts, so pending messages never merge into one row.
        long localId = longQuery("SELECT _id FROM message WHERE chatroom_id = ? AND server_id = ?", args(chatId, serverId));
        if (serverId > 0L && localId > 0L) {
            db.update("message", v, "_id = ?", args(localId));
            return localId;
        }
        return db.insert("message", null, v);
    }

    public void insertMessages(List<Message2> list) {
        // One transaction makes the batch all-or-nothing on an exception and much faster than
        // single inserts; each object gets back its new local id, or -1 when its insert failed.
        db.beginTransaction();
        try {
            for (Message2 m : list) {
                m.localId = db.insert("message", null, messageValues(m));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static Message2 getMessage(long chatId, Object serverId, boolean positiveState, boolean withDeleted) {
        // Built from two switches: positiveState keeps only rows above state 0 (updateServerId
        // sets 1 on confirmation), and withDeleted false drops deleted rows; the newest _id wins
        // when rows share chat and server id. serverId may be any object, since it is bound as
        // text.
        String sql = "SELECT * FROM message WHERE chatroom_id = ? AND server_id = ?"
                + (positiveState ? " AND state > 0" : "") + (withDeleted ? "" : " AND deleted = 0") + " ORDER BY _id DESC LIMIT 1";
        return firstMessage(db().rawQuery(sql, args(chatId, serverId)));
    }

    public Message2 queryMessage(long chatId, long serverId, boolean withDeleted, boolean positiveState) {
        // Same as getMessage with the two switches given in the other order.
        return getMessage(chatId, serverId, positiveState, withDeleted);
    }

    public Message2 queryMessageById(long localId) {
        // Finds one row by local id, deleted or not.
        return firstMessage(db.rawQuery("SELECT * FROM message WHERE _id = ?", args(localId)));
    }

    public static Object getLastMessageId(long chatId) {
        // Highest server id in the chat, any state; 0 for a chat with no messages.
        return longQuery("SELECT MAX(server_id) FROM message WHERE chatroom_id = ?", args(chatId));
    }

    public static long getLastServerId(long chatId) {
        // Only rows above state 0 count, so messages still waiting for the server do not raise the
        // result.
        return longQuery("SELECT MAX(server_id) FROM message WHERE chatroom_id = ? AND state > 0", args(chatId));
    }

    public long queryLastId(long chatId) {
        return longQuery("SELECT MAX(server_id) FROM message WHERE chatroom_id = ?", args(chatId));
    }

    /**
     * The first server id after the chat's read mark, or 0 when everything is read.
     */
    public long queryUnreadSeparatorId(long chatId) {
        // Messages up to a cleared history's mark are gone (the cache holds the mark before the store does).
        return longQuery("SELECT MIN(m.server_id) FROM message m JOIN chatroom c ON c.group_id = m.chatroom_id"
                + " WHERE m.chatroom_id = ? AND m.server_id > c.last_read_id AND m.server_id > ? AND m.flags = 1",
                args(chatId, ChatroomCache.getChatroom(chatId).deletedTo));
    }

    public static int countMessages(long chatId, long fromId, long toId) {
        // Counts a half-open range, from the smaller id up to but not including the larger, so the
        // order of the two ids does not matter. Example: from 50 to 20 counts server ids 20
        // through 49.
        return (int) longQuery("SELECT COUNT(*) FROM message WHERE chatroom_id = ? AND server_id >= ? AND server_id < ?",
                args(chatId, Math.min(fromId, toId), Math.max(fromId, toId)));
    }

    public List<Message2> getAllMessages() {
        // Every row, deleted ones included, in insert order.
        return readMessages(db.rawQuery("SELECT * FROM message ORDER BY _id", null));
    }

    public List<Message2> queryAllMessages() {
        // The same rows as loadUnsentMessages, without an order.
        return readMessages(db.rawQuery("SELECT * FROM message WHERE state <= 0 AND state != -5 AND flags = 2", null));
    }

    public List<Message2> loadMessagesByChatId(long chatId) {
        // Deleted rows are left out, but rows up to the chat's deleted_to mark are not.
        return readMessages(db.rawQuery("SELECT * FROM message WHERE chatroom_id = ? AND deleted = 0 ORDER BY server_id", args(chatId)));
    }

    public Collection<? extends Message2> queryMessagesByType(int rank) {
        // rank is the column updateMessageStatus fills with a transfer id, so this finds the
        // messages of one upload.
        return readMessages(db.rawQuery("SELECT * FROM message WHERE rank = ?", args(rank)));
    }

    List<Message2> queryMessagesByDownloadId(int downloadId) {
        // Deleted rows are included; a download id of 0 matches every message that never had one.
        return readMessages(db.rawQuery("SELECT * FROM message WHERE download_id = ?", args(downloadId)));
    }

    public List<Message2> queryMediaMessages(long chatId, Object type) {
        if (type == null) {
            // A null type means images and videos together, oldest first.
            return readMessages(db.rawQuery("SELECT * FROM message WHERE chatroom_id = ? AND deleted = 0 AND type IN ('msgImage', 'msgVideo') ORDER BY server_id",
                    args(chatId)));
        }
        return readMessages(db.rawQuery("SELECT * FROM message WHERE chatroom_id = ? AND deleted = 0 AND type = ? ORDER BY server_id",
                args(chatId, type)));
    }

    public static List<Message2> queryByCategory(Object chatId, String type) {
        // Newest first; chatId is bound as text, so any number type works.
        return readMessages(db().rawQuery("SELECT * FROM message WHERE chatroom_id = ? AND deleted = 0 AND type = ? ORDER BY server_id DESC",
                args(chatId, type)));
    }

    public List<Message2> getFiles(long chatId, String type) {
        // Same as queryByCategory.
        return queryByCategory(chatId, type);
    }

    /**
     * Messages of the chat with server ids between from and to: element 0 the stored rows,
     * element 1 the rows to show (deleted ones and those up to the chat's deleted mark left out).
     */
    public List<List<Message2>> queryMessageRange(Object chat, long fromId, long toId, Boolean loading) {
        ChatGroup group = (ChatGroup) chat;
        // The chat must be a ChatGroup; the range is half-open and the ids may come in either
        // order, as in countMessages.
        List<Message2> stored = readMessages(db.rawQuery("SELECT * FROM message WHERE chatroom_id = ? AND server_id >= ? AND server_id < ? ORDER BY server_id",
                args(group.groupId, Math.min(fromId, toId), Math.max(fromId, toId))));
        List<Message2> shown = new ArrayList<>();
        for (Message2 m : stored) {
            // Example: with deletedTo 30, rows with server ids 29 and 31 give only 31 in the shown
            // list, while both stay in the stored list.
            if (m.serverId > group.deletedTo && !m.deleted) {
                shown.add(m);
                // As in the server path, a message with an inline keyboard or a form is followed by
                // its keyboard row (flags 11), which is shown but never stored.
                if (!"deleted".equalsIgnoreCase(m.title) && (!TextUtils.isEmpty(m.category) || !TextUtils.isEmpty(m.description))) {
                    // The title check keeps the tombstones markMessageDeleted leaves from getting
                    // a keyboard row.
                    shown.add(keyboardRow(m));
                }
            }
        }
        List<List<Message2>> result = new ArrayList<>();
        result.add(stored);
        result.add(shown);
        return result;
    }

    private static Message2 keyboardRow(Message2 m) {
        // Copies only what the keyboard row displays and needs for ordering; it gets no local id
        // or chat id, since it is never written.
        Message2 row = new Message2();
        row.author = m.author;
        row.setServerId2(m.serverId);
        row.flags = 11;
        row.title = m.title;
        row.dateValue = m.dateValue;
        row.ads = m.ads;
        if (!TextUtils.isEmpty(m.category)) {
            row.category = m.category;
            row.starred = true;
        }
        if (!TextUtils.isEmpty(m.description)) {
            row.description = m.description;
            row.locked = true;
        }
        return row;
    }

    public static List<Message2> getMessagesBetween(long chatId, long fromId, long toId, Object type, boolean ascending) {
        // Both ends are inclusive here, unlike queryMessageRange, and the ids are not swapped, so
        // fromId must not be above toId: from 10 to 5 returns nothing. Deleted rows are dropped
        // but the deleted_to mark is not applied.
        String sql = "SELECT * FROM message WHERE chatroom_id = ? AND server_id >= ? AND server_id <= ? AND deleted = 0"
                + (type != null ? " AND type = ?" : "") + " ORDER BY server_id" + (ascending ? "" : " DESC");
        // The argument list grows with the optional type so placeholders and values stay in step.
        String[] a = type != null ? args(chatId, fromId, toId, type) : args(chatId, fromId, toId);
        return readMessages(db().rawQuery(sql, a));
    }

    public static List<Message2> searchMessages(String text) {
        // Text is matched as a LIKE substring, which in SQLite ignores ASCII case, and a % or _ in
        // the text acts as a wildcard; only text messages are searched, newest by date.
        List<Message2> found = readMessages(db().rawQuery("SELECT * FROM message WHERE deleted = 0 AND type = 'msgText' AND data LIKE ? ORDER BY date DESC",
                args("%" + text + "%")));
        // The search row names a one-to-one chat's message by its sender.
        for (Message2 m : found) {
            // One name lookup per result.
            m.sender = AppUtils.getDisplayName(m.senderId);
        }
        return found;
    }

    /**
     * The last call message, the one a running call belongs to.
     */
    public Message2 getCurrentCallMessage() {
        // The call row written last, deleted or not; null when there has never been a call.
        return firstMessage(db.rawQuery("SELECT * FROM message WHERE type = 'msgCall' ORDER BY _id DESC LIMIT 1", null));
    }

    public List<SipAccountInfo> getCallHistory(long chatId) {
        List<SipAccountInfo> list = new ArrayList<>();
        // Grouping by _id keeps each call its own row, so calls is 1 for every entry; newest
        // first.
        Cursor c = db.rawQuery(CALLS + " AND m.chatroom_id = ? GROUP BY m._id ORDER BY m.date DESC", args(chatId));
        while (c.moveToNext()) {
            list.add(readCall(c));
        }
        c.close();
        return list;
    }

    public static List<SipAccountInfo> getSipAccounts() {
        List<SipAccountInfo> list = new ArrayList<>();
        // One row per chat: SQLite takes the bare columns of a MAX() aggregate from the row
        // holding the maximum, so server id, data, date and flags are those of the chat's newest
        // call, and calls is the chat's count.
        Cursor c = db().rawQuery(CALLS + " GROUP BY m.chatroom_id ORDER BY m.date DESC", null);
        while (c.moveToNext()) {
            list.add(readCall(c));
        }
        c.close();
        return list;
    }

    /**
     * The call messages with their chat's peer; grouped by chat, a row is the chat's latest call and
     * calls counts them.
     */
    private static final String CALLS = "SELECT m.chatroom_id, m.server_id, m.data, m.date, m.flags, MAX(m._id), COUNT(*) AS calls,"
            + " c.user_id AS peer, IFNULL(k.nickname, c.title) AS name, k.number, c.thumb_avatar_uri, k.status = 'now' AS online"
            + " FROM message m JOIN chatroom c ON c.group_id = m.chatroom_id LEFT JOIN contact k ON k.user_id = c.user_id"
            + " WHERE m.type = 'msgCall' AND m.deleted = 0";

    /**
     * endTime is the chat and duration the message's server id (the row opens the chat there),
     * protocol the peer, mediaEncryption the call's status as the chat cell shows it (1 done, 2 missed,
     * 3 declined) and transport 1 for an incoming call.
     */
    private static SipAccountInfo readCall(Cursor c) {
        // Reads the CALLS columns by position, so the select list's order must not change: 0 chat,
        // 1 server id, 2 data, 3 date, 4 flags, 6 calls, 7 peer, 8 name, 9 number, 10 thumbnail,
        // 11 online; position 5 is only the grouping maximum.
        SipAccountInfo info = new SipAccountInfo();
        info.endTime = c.getLong(0);
        info.duration = c.getLong(1);
        // Example: status "miss" is index 1, plus 1 gives 2; an unknown or empty status is -1,
        // plus 1 gives 0, which Math.max turns into 1.
        info.mediaEncryption = Math.max(1, Arrays.asList("done", "miss", "decline").indexOf(callStatus(c.getString(2))) + 1);
        info.startTime = c.getLong(3);
        // Only flags 1 counts as incoming; every other value gives 0.
        info.transport = c.getInt(4) == 1 ? 1 : 0;
        info.status = c.getInt(6);
        info.protocol = c.getInt(7);
        // The contact's nickname, or the chat title when the peer has no contact row or no
        // nickname.
        info.domain = c.getString(8);
        info.username = c.getString(9);
        info.stunServer = c.getString(10);
        // online is 1 when the contact's status is "now", the value updateStatus writes for online
        // users.
        info.port = c.getInt(11);
        return info;
    }

    private static String callStatus(String data) {
        // Data that is not a JSON object gives an empty status, which readCall shows as done.
        try {
            return new JSONObject(data).optString("status");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The chats an outgoing message can be sent to: every stored chat that is not hidden.
     */
    public List getPointers() {
        // A raw List of Long group ids, in table order.
        List<Long> ids = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT group_id FROM chatroom WHERE is_hidden = 0", null);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    public static void updateServerId(long localId, long date, long serverId, String topic) {
        // Runs when the server confirms a message: the row takes the server's id, date and topic,
        // and state 1, which getMessage with positiveState and getLastServerId count as confirmed.
        ContentValues v = new ContentValues();
        v.put("server_id", serverId);
        v.put("date", date);
        v.put("topic", topic);
        v.put("state", 1);
        db().update("message", v, "_id = ?", args(localId));
    }

    public static void updateErrorCode(long chatId, long serverId, int likeCount) {
        // The value is stored in like_count, the column readMessage copies into both likeCount and
        // errorCode.
        updateMessageColumn("chatroom_id = ? AND server_id = ?", args(chatId, serverId), "like_count", likeCount);
    }

    public static void markDelivered(long chatId, long serverId) {
        // A receipt covers everything up to the id: own rows (flags 2) at state 1 become 2, while
        // rows already at 3 are not lowered. Example: ids 10, 11, 12 at states 1, 1, 3 with
        // serverId 11 leave 10 and 11 at 2 and 12 at 3.
        ContentValues v = new ContentValues();
        v.put("state", 2);
        v.put("delivered", 1);
        db().update("message", v, "chatroom_id = ? AND server_id <= ? AND state > 0 AND state < 2 AND flags = 2", args(chatId, serverId));
    }

    public static void markSeen(long chatId, long serverId) {
        // As markDelivered, but rows at state 1 or 2 move to 3.
        ContentValues v = new ContentValues();
        v.put("state", 3);
        v.put("seen", 1);
        db().update("message", v, "chatroom_id = ? AND server_id <= ? AND state > 0 AND state < 3 AND flags = 2", args(chatId, serverId));
    }

    public void markMessageDeleted(long chatId, long id) {
        // Keeps the row as a tombstone: type "deleted", flags 8 and deleted 1, so queries with
        // deleted = 0 skip it, and flags 8 keeps it out of the unread counts, which test flags 1.
        ContentValues v = new ContentValues();
        v.put("type", "deleted");
        v.put("flags", 8);
        v.put("deleted", 1);
        db.update("message", v, "chatroom_id = ? AND server_id = ?", args(chatId, id));
    }

    static void markDeletedById(long localId) {
        // The same tombstone, found by local id.
        ContentValues v = new ContentValues();
        v.put("type", "deleted");
        v.put("flags", 8);
        v.put("deleted", 1);
        db().update("message", v, "_id = ?", args(localId));
    }

    public static void deleteMessage(long chatId, long serverId) {
        // Removes the row for good, unlike the tombstone of markMessageDeleted; removeMessage does
        // the same by local id within the chat.
        db().delete("message", "chatroom_id = ? AND server_id = ?", args(chatId, serverId));
    }

    public static void removeMessage(long chatId, long localId) {
        db().delete("message", "chatroom_id = ? AND _id = ?", args(chatId, localId));
    }

    static void removeMessageById(long localId) {
        db().delete("message", "_id = ?", args(localId));
    }

    public void updateMessageStatus(long chatId, long serverId, long localId, int downloadId) {
        // A stored message is its own row: messages still sending share the chat's last id as their server id.
        // The transfer id is also the rank MessageDatabase.getMessagesByType finds an upload's messages by.
        ContentValues v = new ContentValues();
        // The same transfer id goes into both columns.
        v.put("download_id", downloadId);
        v.put("rank", downloadId);
        // With no local id the row is found by chat and server id, and only when that server id is
        // positive, so rows still sending are never matched this way.
        if (localId > 0) {
            db().update("message", v, "_id = ?", args(localId));
        } else {
            db().update("message", v, "chatroom_id = ? AND server_id = ? AND server_id > 0", args(chatId, serverId));
        }
    }

    /**
     * Sets the state of the message with this local id.
     */
    public static void updateChatState(long localId, int state) {
        // Identical to setMessageStatus.
        updateMessageColumn("_id = ?", args(localId), "state", state);
    }

    public static void setDownloadIdByIdentifier(String identifier, int downloadId) {
        // Every row sharing the identifier gets the id, so the same file in several messages
        // shares one download.
        updateMessageColumn("identifier = ?", args(identifier), "download_id", downloadId);
    }

    /**
     * Sets the state of the message with this local id.
     */
    public static void setMessageStatus(long localId, int state) {
        updateMessageColumn("_id = ?", args(localId), "state", state);
    }

    public static void setDisplayMode(long chatId, long serverId, int viewCount) {
        ContentValues v = new ContentValues();
        // The given count fills both display_mode and view_count.
        v.put("display_mode", viewCount);
        v.put("view_count", viewCount);
        db().update("message", v, "chatroom_id = ? AND server_id = ?", args(chatId, serverId));
    }

    static void setContentUri(long localId, String uri) {
        updateMessageColumn("_id = ?", args(localId), "content_uri", uri);
    }

    static void setCaption(long localId, String caption) {
        updateMessageColumn("_id = ?", args(localId), "caption", caption);
    }

    static void setLiked(long chatId, long serverId, boolean liked) {
        updateMessageColumn("chatroom_id = ? AND server_id = ?", args(chatId, serverId), "liked", liked ? 1 : 0);
    }

    static void setFavorite(long localId, long favoriteListId) {
        updateMessageColumn("_id = ?", args(localId), "favorite", favoriteListId);
    }

    static void setMessageCounter(long localId, long counter) {
        updateMessageColumn("_id = ?", args(localId), "counter", counter);
    }

    static void setPlayed(long localId) {
        updateMessageColumn("_id = ?", args(localId), "played", 1);
    }

    static void updateAttachment(long localId, String data, int downloadId, String type) {
        ContentValues v = new ContentValues();
        // Replaces what points at the file, data, download id and type, together by local id.
        v.put("data", data);
        v.put("download_id", downloadId);
        v.put("type", type);
        db().update("message", v, "_id = ?", args(localId));
    }

    static void saveMessage(Message2 message) {
        // An update rewrites every column messageValues covers from the object's current fields,
        // so a stale object overwrites newer stored values; a new message gets its local id
        // written back, -1 if the insert fails.
        if (message.localId > 0L) {
            db().update("message", messageValues(message), "_id = ?", args(message.localId));
        } else {
            message.localId = db().insert("message", null, messageValues(message));
        }
    }

    public static void saveMessageDetails(long chatId, String serverId, String data, long editTime, String caption,
                                          String replyKeyboard, String form) {
        ContentValues v = new ContentValues();
        // data changes only when the edit brings some, so an edit of the caption alone keeps the
        // body; caption, keyboard and form are always written, and null clears them.
        if (!TextUtils.isEmpty(data)) {
            v.put("data", data);
        }
        v.put("edit_time", editTime);
        v.put("caption", caption);
        // The replyKeyboard argument goes to inline_keyboard, the column readMessage turns into
        // category and starred.
        v.put("inline_keyboard", replyKeyboard);
        v.put("form", form);
        db().update("message", v, "chatroom_id = ? AND server_id = ?", args(chatId, serverId));
    }

    public void clearContentUri(long localId) {
        // Only the local file link is dropped; clearLocalPath also resets the download id.
        updateMessageColumn("_id = ?", args(localId), "content_uri", null);
    }

    public void clearLocalPath(long localId) {
        // Drops the local file and resets download_id to 0, so the message no longer points at a
        // finished download.
        ContentValues v = new ContentValues();
        v.putNull("content_uri");
        v.put("download_id", 0);
        db.update("message", v, "_id = ?", args(localId));
    }

    public void clearFileCache(long chatId) {
        // The same reset for every message in the chat.
        ContentValues v = new ContentValues();
        v.putNull("content_uri");
        v.put("download_id", 0);
        db.update("message", v, "chatroom_id = ?", args(chatId));
    }

    /**
     * The files of this message type were removed from the device: their local uris go.
     */
    public void trackEvent(String type) {
        // Only content_uri is cleared; trackLegacyEvent also resets the download ids of the type.
        ContentValues v = new ContentValues();
        v.putNull("content_uri");
        db.update("message", v, "type = ?", args(type));
    }

    public void trackLegacyEvent(String type) {
        ContentValues v = new ContentValues();
        v.putNull("content_uri");
        v.put("download_id", 0);
        db.update("message", v, "type = ?", args(type));
    }

    public void updateChatIds(ArrayList<Long> localIds) {
        // One update per id without a transaction; each row's state becomes -1, a state
        // loadUnsentMessages picks up.
        for (Long id : localIds) {
            updateMessageColumn("_id = ?", args(id), "state", -1);
        }
    }

    /**
     * Marks the message of this chat and server id sent or failed.
     */
    public static void setSendStatus(String chatId, String serverId, boolean sent) {
        // Both ids come as text and are bound as such; sent gives state 1, otherwise -1.
        updateMessageColumn("chatroom_id = ? AND server_id = ?", args(chatId, serverId), "state", sent ? 1 : -1);
    }

    // ----- chats

    /**
     * Loads the matching chats into ChatroomCache and returns their group ids. Zero or empty
     * arguments do not filter; with a category of -1 or less they are only cached, not sorted
     * into a category, so single lookups may run on any thread.
     */
    public List<Long> queryChatrooms(int offset, int limit, long groupId, long categoryId, String hash, String identifier,
                                     String title, int userId, Object extra) {
        // Builds the WHERE clause and its argument list side by side, each filter adding one
        // placeholder and one value. Example: groupId 0, userId 42 and no text filters give "1 = 1
        // AND user_id = ? AND is_group = 0 AND is_channel = 0" with ["42"], the one-to-one chat
        // with user 42.
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> a = new ArrayList<>();
        if (groupId != 0L) {
            where.append(" AND group_id = ?");
            a.add(String.valueOf(groupId));
        }
        if (!TextUtils.isEmpty(hash)) {
            where.append(" AND hash = ?");
            a.add(hash);
        }
        if (!TextUtils.isEmpty(identifier)) {
            where.append(" AND identifier = ?");
            a.add(identifier);
        }
        if (!TextUtils.isEmpty(title)) {
            where.append(" AND title LIKE ?");
            // The title is matched as a substring.
            a.add("%" + title + "%");
        }
        if (userId != 0) {
            where.append(" AND user_id = ? AND is_group = 0 AND is_channel = 0");
            a.add(String.valueOf(userId));
        }
        // Server ids count per chat, so chats are ordered by the time of their newest message.
        String sql = "SELECT * FROM chatroom WHERE " + where
                + " ORDER BY IFNULL((SELECT MAX(m.date) FROM message m WHERE m.chatroom_id = chatroom.group_id), 0) DESC, created_at DESC"
                + (limit > 0 ? " LIMIT " + limit + " OFFSET " + Math.max(offset, 0) : "");
        // limit and offset are appended to the text as numbers; with limit 0 or less every match
        // is read and offset is ignored, and a negative offset counts as 0.
        Cursor c = db.rawQuery(sql, a.toArray(new String[0]));
        // All rows are read and the cursor closed before the cache is touched; readChatroom runs
        // its own queries for each row.
        List<ChatGroup> chats = new ArrayList<>();
        while (c.moveToNext()) {
            chats.add(readChatroom(c));
        }
        c.close();
        List<Long> ids = new ArrayList<>();
        for (ChatGroup chat : chats) {
            // With a category of 0 or more the chat goes through ChatroomCache.categorizeChatroom;
            // otherwise putIfAbsent keeps a chat already cached and drops the fresh read, though
            // its id is still returned.
            if (categoryId >= 0L) {
                ChatroomCache.categorizeChatroom(chat, categoryId);
            } else {
                ChatroomCache.getChatroomMap().putIfAbsent(chat.groupId, chat);
            }
            ids.add(chat.groupId);
        }
        // Posted once per call, after every chat of the page is in the cache.
        if (categoryId >= 0L) {
            // A page of the chat list is in the cache: the list makes its rows (see ConversationListFragment's Flag).
            SmsApp.getClientConfig().post(new Flag(false));
        }
        // Ids follow the query's order, newest activity first.
        return ids;
    }

    /** Called after a chat's last message changed, so a stored row takes the new state. */
    public static void saveChatroom(ChatGroup chat) {
        // Writes under the chat's current group id, updating or inserting.
        updateOrInsertChatroom(chat.groupId, chat);
    }

    /** Updates a stored chat's row; a chat with none stays unstored. */
    public static void updateStoredChatroom(long groupId, ChatGroup chat) {
        // update matches by group id; with no match nothing is written.
        db().update("chatroom", chatroomValues(chat), "group_id = ?", args(groupId));
    }

    public static void updateOrInsertChatroom(long groupId, ChatGroup chat) {
        ContentValues v = chatroomValues(chat);
        // update returns the number of rows changed; 0 means no stored row, so one is inserted
        // with the same values.
        if (db().update("chatroom", v, "group_id = ?", args(groupId)) == 0) {
            db().insert("chatroom", null, v);
        }
        // A new chat held under minus its peer's id that got its server id keeps the messages sent in it.
        if (groupId < 0 && chat.groupId > 0) {
            // Example: a new chat held as -42 for peer 42 that the server names 900: the update
            // finds the -42 row and sets its group_id to 900, and here its messages move from
            // chatroom_id -42 to 900.
            ContentValues moved = new ContentValues();
            moved.put("chatroom_id", chat.groupId);
            db().update("message", moved, "chatroom_id = ?", args(groupId));
        }
    }

    public void saveGroup(long groupId, ChatGroup chat) {
        updateOrInsertChatroom(groupId, chat);
    }

    public static void deleteChatroom(long groupId) {
        // Only the chat row goes; its messages stay, unlike deleteChat.
        db().delete("chatroom", "group_id = ?", args(groupId));
    }

    public static void deleteChat(long groupId, String hash) {
        // Removes chat rows matching either the group id or the hash, but messages only by group
        // id.
        db().delete("chatroom", "group_id = ? OR hash = ?", args(groupId, hash));
        db().delete("message", "chatroom_id = ?", args(groupId));
    }

    /**
     * Removes the chat's message history; the chat row stays.
     */
    public static void removeChat(long groupId) {
        db().delete("message", "chatroom_id = ?", args(groupId));
    }

    /**
     * Removes the chat's messages and keeps the chat.
     */
    public static void clearChat(long groupId) {
        db().delete("message", "chatroom_id = ?", args(groupId));
    }

    /** Removes every chat and message: a number signing in starts without the former account's. */
    public static void clearChats() {
        // Contacts, members, stickers and gallery rows are kept.
        db().delete("chatroom", null, null);
        db().delete("message", null, null);
    }

    public static void clearChat(long groupId, long toServerId) {
        // Inclusive: messages up to and including toServerId go, the same line setDeletedTo
        // records.
        db().delete("message", "chatroom_id = ? AND server_id <= ?", args(groupId, toServerId));
    }

    public static void clearServerGroup(long groupId, long serverGroupId) {
        // The messages deleted are those stored under serverGroupId, not groupId; then the chat's
        // link to it is set back to 0.
        db().delete("message", "chatroom_id = ?", args(serverGroupId));
        updateChatroom(groupId, "server_group_id", 0L);
    }

    public static void updateServerGroupId(long groupId, long serverGroupId) {
        updateChatroom(groupId, "server_group_id", serverGroupId);
    }

    public static long getGroupChatId(long groupId) {
        // 0 when the chat is not stored or has no user.
        return longQuery("SELECT user_id FROM chatroom WHERE group_id = ?", args(groupId));
    }

    /**
     * Points the chat's last message at its newest stored message.
     */
    public static void refreshChat(long groupId) {
        // The group id is bound twice, once for the subquery and once for the row; a chat with no
        // messages gets 0, and deleted and unconfirmed rows count too.
        db().execSQL("UPDATE chatroom SET last_message_id = (SELECT IFNULL(MAX(server_id), 0) FROM message WHERE chatroom_id = ?) WHERE group_id = ?",
                args(groupId, groupId));
    }

    public static void readChat(long groupId) {
        // Moves the read mark to the stored last message, so last_message_id has to be current, as
        // refreshChat or a chat save makes it.
        db().execSQL("UPDATE chatroom SET last_read_id = last_message_id WHERE group_id = ?", args(groupId));
    }

    /**
     * Stores up to which server id the message with this local id has been seen.
     */
    public static void updateChat(long localId, long seenId) {
        updateMessageColumn("_id = ?", args(localId), "seen", seenId);
    }

    public static String getChatTitle(long groupId) {
        Cursor c = db().rawQuery("SELECT title FROM chatroom WHERE group_id = ?", args(groupId));
        // null when the chat is not stored.
        String title = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return title;
    }

    public static Integer getChatroomColor(long groupId) {
        Cursor c = db().rawQuery("SELECT color FROM chatroom WHERE group_id = ?", args(groupId));
        // color has no default, so an unset color reads as null rather than 0.
        Integer color = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : null;
        c.close();
        return color;
    }

    public static int countUnread() {
        // Counts chats, not messages: a chat with any incoming message past its read mark counts
        // once, and muted chats are left out. Example: three unread in one chat and one in another
        // give 2. Tombstones have flags 8 and are never counted.
        return (int) (longQuery("SELECT COUNT(DISTINCT m.chatroom_id) FROM message m JOIN chatroom c ON c.group_id = m.chatroom_id"
                + " WHERE m.server_id > c.last_read_id AND m.flags = 1 AND c.is_mute = 0"));
    }

    public static int countArchived() {
        return (int) longQuery("SELECT COUNT(*) FROM chatroom WHERE is_archived = 1");
    }

    public boolean isArchived(long groupId) {
        // A 0 flag and a chat that is not stored both read as not archived.
        return longQuery("SELECT is_archived FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    public boolean isMuted(long groupId) {
        return longQuery("SELECT is_mute FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    /** The contact card's Mute switch reads this: on is muted, as its listener stores it. */
    public boolean isNotificationEnabled(long groupId) {
        return isMuted(groupId);
    }

    public boolean isAdsEnabled(long groupId) {
        // A chat that is not stored reads as false.
        return longQuery("SELECT ads FROM chatroom WHERE group_id = ?", args(groupId)) > 0;
    }

    public void updateGroupState(long groupId, int state) {
        // Like every updateChatroom setter, this changes a stored row only; a chat with no row
        // stays unstored.
        updateChatroom(groupId, "state", state);
    }

    public static void setDraft(long groupId, String draft) {
        updateChatroom(groupId, "draft", draft);
    }

    public static void setHidden(long groupId, boolean hidden) {
        updateChatroom(groupId, "is_hidden", hidden);
    }

    public static void setMute(long groupId, boolean mute) {
        updateChatroom(groupId, "is_mute", mute);
    }

    public static void setDeletedTo(long groupId, long serverId) {
        updateChatroom(groupId, "deleted_to", serverId);
    }

    public static void setMemberCount(long groupId, int count) {
        updateChatroom(groupId, "member_count", count);
    }

    public static void setServiceMemberCount(ChatGroup chat, int count) {
        ContentValues v = new ContentValues();
        v.put("member_count", count);
        // The service row is found by the chat's type, which readChatroom reads from service_id.
        db().update("service", v, "service_id = ?", args(chat.type));
    }

    public static void updateLastRead(long groupId, long serverId) {
        // readChatroom's badge counts incoming messages after this id.
        updateChatroom(groupId, "last_read_id", serverId);
    }

    public static void updateLastVisit(long groupId, long lastVisitId, long offset, int type) {
        ContentValues v = new ContentValues();
        v.put("last_visit_id", lastVisitId);
        v.put("last_visit_offset", offset);
        v.put("last_visit_type", type);
        // The three values are written together so the visit's id, offset and type stay in step.
        db().update("chatroom", v, "group_id = ?", args(groupId));
    }

    public static void updateAccess(long groupId, String access) {
        // The text goes into an INTEGER column; SQLite's affinity stores numeric text such as "1"
        // as the integer 1.
        updateChatroom(groupId, "access", access);
    }

    public static void updateAvatar(long groupId, String avatar, String thumbnail) {
        // background holds the full avatar and thumb_avatar_uri the thumbnail, the columns
        // readChatroom reads back as avatar and path.
        ContentValues v = new ContentValues();
        v.put("background", avatar);
        v.put("thumb_avatar_uri", thumbnail);
        db().update("chatroom", v, "group_id = ?", args(groupId));
    }

    public static void updateHash(long groupId, String hash) {
        updateChatroom(groupId, "hash", hash);
    }

    public static void updateIdentifier(long groupId, String identifier) {
        updateChatroom(groupId, "identifier", identifier);
    }

    public static void updateTitle(long groupId, String title) {
        updateChatroom(groupId, "title", title);
    }

    public static void updateDescription(long groupId, String description) {
        updateChatroom(groupId, "description", description);
    }

    public static long updateChatroomCategory(int categoryId, long groupId) {
        // The int category is stored as a long; the group id is returned unchanged.
        updateChatroom(groupId, "category", categoryId);
        return groupId;
    }

    public static void resetUserChatroom(int userId) {
        ContentValues v = new ContentValues();
        v.put("last_message_id", 0);
        v.put("last_read_id", 0);
        // Resets the last message and read mark of the one-to-one chat with the user; group and
        // channel rows with the same user_id are left alone.
        db().update("chatroom", v, "user_id = ? AND is_group = 0 AND is_channel = 0", args(userId));
    }

    /**
     * Stores the local file of the messages uploading under this rank, and when given their
     * download id and type.
     */
    public static void setChatData(long rank, String contentUri, int downloadId, String type) {
        ContentValues v = new ContentValues();
        // Every message under this rank, the transfer id updateMessageStatus stores, gets the
        // local file; a download id of 0 or a null type leaves that column as it is.
        v.put("content_uri", contentUri);
        if (downloadId != 0) {
            v.put("download_id", downloadId);
        }
        if (type != null) {
            v.put("type", type);
        }
        db().update("message", v, "rank = ?", args(rank));
    }

    public static void setChatName(long localId, String caption) {
        setCaption(localId, caption);
    }

    /**
     * Gives the messages with this identifier the download id.
     */
    public static void setChatValue(long downloadId, String identifier) {
        // The download id is narrowed to int.
        setDownloadIdByIdentifier(identifier, (int) downloadId);
    }

    public void setOwner(long groupId, int userId) {
        // Opens or joins a batch and leaves it open, so the changes stay uncommitted until
        // commitChanges runs on the same thread. First every member of the group loses the owner
        // flag, then the new owner's row is replaced with owner and admin set.
        beginBatch();
        updateChatroom(groupId, "owner", userId);
        ContentValues v = new ContentValues();
        v.put("is_owner", 0);
        db.update("member", v, "group_id = ?", args(groupId));
        // The ContentValues from the update is reused; its is_owner 0 is overwritten below, so the
        // inserted row ends up owner and admin.
        v.put("group_id", groupId);
        v.put("user_id", userId);
        v.put("is_owner", 1);
        v.put("is_admin", 1);
        db.insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void beginBatch() {
        // Joins a transaction already open instead of nesting one, so saveMembers and setOwner can
        // share one batch that a single commitChanges ends.
        if (!db.inTransaction()) {
            db.beginTransaction();
        }
    }

    /**
     * Ends the batch of writes that saveMembers and setOwner began.
     */
    public void commitChanges() {
        // Does nothing when no transaction is open; otherwise marks it successful and ends it,
        // which commits.
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    // ----- members and admins

    public static boolean isGroupMember(long groupId, int userId) {
        // True when the user has any row in the group, admin or not.
        return longQuery("SELECT COUNT(*) FROM member WHERE group_id = ? AND user_id = ?", args(groupId, userId)) > 0;
    }

    public static void addCreator(long groupId, int userId) {
        // Replaces any earlier row for the user with one marked both admin and owner.
        ContentValues v = new ContentValues();
        v.put("group_id", groupId);
        v.put("user_id", userId);
        v.put("is_admin", 1);
        v.put("is_owner", 1);
        db().insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void addAdmin(GroupAdminEntry entry) {
        // Replacing means the row's flags come only from the entry, overwriting earlier ones.
        ContentValues v = new ContentValues();
        v.put("group_id", entry.groupId);
        v.put("user_id", entry.userId);
        v.put("is_admin", entry.isAdmin ? 1 : 0);
        v.put("is_owner", entry.owner ? 1 : 0);
        db().insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addGroupAdmin(GroupAdminEntry entry) {
        addAdmin(entry);
    }

    public void saveAdmin(GroupAdminEntry entry) {
        addAdmin(entry);
    }

    public void clearAdmins(long groupId) {
        ContentValues v = new ContentValues();
        v.put("is_admin", 0);
        // The owner keeps the admin flag.
        db.update("member", v, "group_id = ? AND is_owner = 0", args(groupId));
    }

    public void clearMembers(long groupId) {
        db.delete("member", "group_id = ?", args(groupId));
    }

    public static void removeMember(long groupId, int userId) {
        db().delete("member", "group_id = ? AND user_id = ?", args(groupId, userId));
    }

    public void saveMembers(long groupId, List<ChatInfo> members) {
        // Replaces the group's member list inside the open batch: all rows go, then each member is
        // inserted with is_owner left at its default 0, so an owner must be set again, as setOwner
        // can do in the same batch.
        beginBatch();
        db.delete("member", "group_id = ?", args(groupId));
        for (ChatInfo m : members) {
            ContentValues v = new ContentValues();
            v.put("group_id", groupId);
            v.put("user_id", m.id);
            v.put("is_admin", m.isAdmin ? 1 : 0);
            db.insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues c = new ContentValues();
            c.put("user_id", m.id);
            c.put("nickname", m.nickname);
            c.put("username", m.username);
            c.put("avatar", m.avatarUrl);
            c.put("thumb_gap_photo", m.thumbnailUrl);
            c.put("status_date", m.lastActivity);
            c.put("bio", m.description);
            // The contact row takes the member's profile; if none exists it is inserted marked
            // deleted, which keeps group members out of the contact lists until saveContacts
            // clears the flag.
            if (db.update("contact", c, "user_id = ?", args(m.id)) == 0) {
                c.put("deleted", 1);
                db.insert("contact", null, c);
            }
        }
    }

    public static List<Integer> getGroupMemberIds(long groupId) {
        List<Integer> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT user_id FROM member WHERE group_id = ?", args(groupId));
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    public List<Integer> getMemberIds(long groupId) {
        return getGroupMemberIds(groupId);
    }

    /**
     * Members of a group with their contact rows; adminsOnly keeps the admins, limit 0 means all.
     */
    public static List<ChatInfo> getGroupMembers(long groupId, boolean adminsOnly, int limit) {
        // The LEFT JOIN keeps members that have no contact row, and member_id carries their id
        // because c.user_id is NULL for them; owners come first, then admins, then the rest.
        String sql = "SELECT c.*, m.user_id AS member_id, m.is_admin, m.is_owner FROM member m LEFT JOIN contact c ON c.user_id = m.user_id WHERE m.group_id = ?"
                + (adminsOnly ? " AND m.is_admin = 1" : "") + " ORDER BY m.is_owner DESC, m.is_admin DESC"
                + (limit > 0 ? " LIMIT " + limit : "");
        Cursor c = db().rawQuery(sql, args(groupId));
        List<ChatInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            // Without a contact row only id and role are filled.
            ChatInfo info = c.isNull(c.getColumnIndexOrThrow("user_id")) ? new ChatInfo() : readContact(c);
            info.id = c.getInt(c.getColumnIndexOrThrow("member_id"));
            info.userId = info.id;
            // role and rank are 2 for an owner, otherwise the admin flag: 1 for an admin, 0 for a
            // plain member.
            info.rank = info.role = c.getInt(c.getColumnIndexOrThrow("is_owner")) > 0 ? 2 : c.getInt(c.getColumnIndexOrThrow("is_admin"));
            list.add(info);
        }
        c.close();
        return list;
    }

    public List<ChatInfo> getChatMembers(long groupId, boolean adminsOnly, int limit) {
        return getGroupMembers(groupId, adminsOnly, limit);
    }

    public List<ChatInfo> getMembers(long groupId, boolean adminsOnly, int limit) {
        return getGroupMembers(groupId, adminsOnly, limit);
    }

    // ----- contacts

    public List<ChatInfo> getContacts() {
        // Listed contacts only: not deleted, not blocked, user id above 3, sorted by the
        // phone-book name ignoring case.
        return readContacts(db.rawQuery("SELECT * FROM contact WHERE deleted = 0 AND blocked = 0 AND user_id > 3 ORDER BY sort_name COLLATE NOCASE", null));
    }

    public List<ChatInfo> getAllContacts() {
        // Deleted and blocked contacts included; the user id floor is the same.
        return readContacts(db.rawQuery("SELECT * FROM contact WHERE user_id > 3 ORDER BY sort_name COLLATE NOCASE", null));
    }

    public List<ChatInfo> getContactsExcept(List<Integer> userIds) {
        List<ChatInfo> list = getContacts();
        List<ChatInfo> result = new ArrayList<>();
        for (ChatInfo info : list) {
            // A linear contains per contact; the int id is boxed to compare with the list.
            if (!userIds.contains(info.id)) {
                result.add(info);
            }
        }
        return result;
    }

    public ChatInfo findContact(int userId) {
        // Any row, deleted or blocked included; null when none.
        List<ChatInfo> list = readContacts(db.rawQuery("SELECT * FROM contact WHERE user_id = ?", args(userId)));
        return list.isEmpty() ? null : list.get(0);
    }

    public ChatInfo loadContact(int userId) {
        // Unlike readContact, nickname here is the stored nickname, while name and displayName
        // take the phone-book name, or the nickname when there is none; null when the user has no
        // row.
        Cursor c = db.rawQuery("SELECT * FROM contact WHERE user_id = ?", args(userId));
        ChatInfo info = null;
        if (c.moveToFirst()) {
            info = new ChatInfo();
            info.id = userId;
            info.phone = c.getString(c.getColumnIndexOrThrow("number"));
            info.displayName = c.getString(c.getColumnIndexOrThrow("sort_name"));
            info.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
            info.name = TextUtils.isEmpty(info.displayName) ? info.nickname : info.displayName;
            // As the server's profile does: without a phone-book name the nickname is shown.
            info.displayName = info.name;
            info.username = c.getString(c.getColumnIndexOrThrow("username"));
            info.bio = c.getString(c.getColumnIndexOrThrow("bio"));
            info.avatarUrl = c.getString(c.getColumnIndexOrThrow("avatar"));
            info.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("thumb_gap_photo"));
            info.lastActivity = c.getLong(c.getColumnIndexOrThrow("status_date"));
            info.lastSeenTime = info.lastActivity;
            info.lastSeenStatus = c.getString(c.getColumnIndexOrThrow("status"));
            info.isDeleted = c.getInt(c.getColumnIndexOrThrow("deleted")) > 0;
            info.rawContactId = c.getInt(c.getColumnIndexOrThrow("raw_contact_id"));
        }
        c.close();
        return info;
    }

    private void upsertContact(int userId, ContentValues v) {
        // Tries an update by user id first and inserts only when nothing matched; the insert adds
        // user_id to the passed values, and a new row gets deleted 0, so it is listed.
        if (db.update("contact", v, "user_id = ?", args(userId)) == 0) {
            v.put("user_id", userId);
            db.insert("contact", null, v);
        }
    }

    public void saveContact(ChatInfo info) {
        ContentValues v = new ContentValues();
        // Phone and phone-book name are written only when non-empty, so a blank value keeps the
        // stored one; the profile fields are written even when null.
        if (!TextUtils.isEmpty(info.phone)) {
            v.put("number", info.phone);
        }
        if (!TextUtils.isEmpty(info.displayName)) {
            v.put("sort_name", info.displayName);
        }
        v.put("nickname", info.nickname);
        v.put("username", info.username);
        // bio takes the object's description field.
        v.put("bio", info.description);
        // The encryption screen names a contact fetched from the server by this.
        info.itemTypes = TextUtils.isEmpty(info.displayName) ? info.nickname : info.displayName;
        v.put("avatar", info.avatarUrl);
        v.put("thumb_gap_photo", info.thumbnailUrl);
        v.put("status_date", info.lastActivity);
        upsertContact(info.id, v);
    }

    public static void saveContact(int userId, String name, String username) {
        // Static entry for callers without the instance; open must have run.
        instance.saveContactInfo(userId, name, username);
    }

    public void saveContactInfo(int userId, String name, String username) {
        ContentValues v = new ContentValues();
        v.put("nickname", name);
        v.put("username", username);
        upsertContact(userId, v);
    }

    public static void insertContact(int userId, String name, String username) {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        v.put("nickname", name);
        v.put("username", username);
        // Unlike saveContactInfo, a user already stored is left untouched.
        db().insertWithOnConflict("contact", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveContactAvatars(int userId, Object name, Object avatar, Object thumbnail) {
        ContentValues v = new ContentValues();
        // A null name keeps the stored nickname, but null avatar and thumbnail clear theirs.
        if (name != null) {
            v.put("nickname", String.valueOf(name));
        }
        v.put("avatar", avatar == null ? null : String.valueOf(avatar));
        v.put("thumb_gap_photo", thumbnail == null ? null : String.valueOf(thumbnail));
        upsertContact(userId, v);
    }

    public void saveUser(int userId, Object name, Object username) {
        ContentValues v = new ContentValues();
        v.put("nickname", name == null ? null : String.valueOf(name));
        v.put("username", username == null ? null : String.valueOf(username));
        upsertContact(userId, v);
    }

    public void savePhone(int userId, String number) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        upsertContact(userId, v);
    }

    public void setContactMobile(int userId, String number) {
        savePhone(userId, number);
    }

    /**
     * Stores the contacts the server matched with the phone book.
     */
    public static void saveContacts(List<ChatInfo> contacts) {
        SQLiteDatabase d = db();
        // One transaction for the whole list: an exception rolls every contact back.
        d.beginTransaction();
        try {
            for (ChatInfo info : contacts) {
                // Phone-book entries (no user id yet) are kept for the next remote sync.
                if (info.id <= 0) {
                    // Entries with neither a user id nor a phone are skipped.
                    if (!TextUtils.isEmpty(info.phone)) {
                        addContact(new ContactEntry(info.phone, info.name));
                    }
                    continue;
                }
                ContentValues v = new ContentValues();
                // The number comes from mobile here, while the phone-book entries above use phone.
                v.put("number", info.mobile);
                v.put("nickname", info.name);
                v.put("username", info.username);
                v.put("bio", info.description);
                v.put("avatar", info.avatarLarge);
                v.put("thumb_gap_photo", info.avatarSmall);
                // Clearing deleted makes a user stored only as a group member or chat peer show in
                // the contact lists.
                v.put("deleted", 0);
                // The contacts list shows a user under the name the phone book gives his number.
                Cursor book = d.rawQuery("SELECT name FROM phone_contact WHERE number = ?", args(info.mobile));
                // sort_name is set only when the phone book has a name for the number; otherwise
                // the stored one stays.
                if (book.moveToFirst() && !TextUtils.isEmpty(book.getString(0))) {
                    v.put("sort_name", book.getString(0));
                }
                book.close();
                // Update by user id, insert when missing.
                if (d.update("contact", v, "user_id = ?", args(info.id)) == 0) {
                    v.put("user_id", info.id);
                    d.insert("contact", null, v);
                }
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    public static void refreshContacts() {
        // Reads the not-deleted contacts into a new map, then empties SmsApp.contactsById and
        // fills it from that map, so deleted contacts drop out of memory.
        Cursor c = db().rawQuery("SELECT * FROM contact WHERE deleted = 0", null);
        HashMap<Integer, ChatInfo> map = new HashMap<>();
        for (ChatInfo info : readContacts(c)) {
            map.put(info.id, info);
        }
        SmsApp.contactsById.clear();
        SmsApp.contactsById.putAll(map);
    }

    /**
     * Drops the contacts cached in memory after a sync and reads them again from the store.
     */
    public static void clearContacts() {
        refreshContacts();
    }

    public static void deleteContact(int userId) {
        ContentValues v = new ContentValues();
        v.put("deleted", 1);
        db().update("contact", v, "user_id = ?", args(userId));
        // Soft delete: the row stays with deleted 1, and the memory entry goes at once.
        SmsApp.contactsById.remove(userId);
    }

    public void removeContact(int userId) {
        deleteContact(userId);
    }

    public static void updateNickname(int userId, String nickname) {
        ContentValues v = new ContentValues();
        v.put("nickname", nickname);
        db().update("contact", v, "user_id = ?", args(userId));
    }

    public static void updateUserName(int userId, String username) {
        ContentValues v = new ContentValues();
        v.put("username", username);
        db().update("contact", v, "user_id = ?", args(userId));
    }

    public static void updateDescription(int userId, String bio) {
        ContentValues v = new ContentValues();
        v.put("bio", bio);
        db().update("contact", v, "user_id = ?", args(userId));
    }

    public static void updateUserAvatar(int userId, String avatar, String thumbnail) {
        ContentValues v = new ContentValues();
        v.put("avatar", avatar);
        v.put("thumb_gap_photo", thumbnail);
        db().update("contact", v, "user_id = ?", args(userId));
    }

    /**
     * Sets a user's online state and its time.
     */
    public static void updateStatus(int userId, long time, boolean online) {
        ContentValues v = new ContentValues();
        // "now" is what the contact readers take for online.
        v.put("status", online ? "now" : "offline");
        v.put("status_date", time);
        // The time is stored whether online or not.
        if (db().update("contact", v, "user_id = ?", args(userId)) == 0) {
            // A chat's peer who is not a contact is kept out of the lists, as a group member is.
            v.put("user_id", userId);
            v.put("deleted", 1);
            db().insert("contact", null, v);
        }
    }

    public static void updateStatus(int userId, Integer time, boolean online) {
        // A null time is stored as 0.
        updateStatus(userId, time == null ? 0L : time.longValue(), online);
    }

    public void blockUser(int userId) {
        // Sets the contact's blocked flag, creating the row if needed, and records the user in
        // active_id, the table getBlockedIds reads; removeActiveId undoes both.
        ContentValues v = new ContentValues();
        v.put("blocked", 1);
        upsertContact(userId, v);
        addActiveId(userId);
    }

    public HashSet<Integer> getBlockedIds() {
        HashSet<Integer> ids = new HashSet<>();
        // Reads the table itself, not the in-memory set.
        Cursor c = db.rawQuery("SELECT user_id FROM active_id", null);
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    /**
     * Contacts saved to the phone book from the app: offset is the user id, length the raw id.
     */
    public List<RangePosition> getSavedContacts() {
        List<RangePosition> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT user_id, raw_contact_id FROM contact WHERE saved = 1", null);
        while (c.moveToNext()) {
            RangePosition p = new RangePosition();
            p.offset = c.getLong(0);
            p.length = c.getInt(1);
            list.add(p);
        }
        c.close();
        return list;
    }

    public void deleteSavedContact(int userId) {
        ContentValues v = new ContentValues();
        v.put("saved", 0);
        db.update("contact", v, "user_id = ?", args(userId));
    }

    public static int countByPhone(String number, String name) {
        // Counts phone-book entries matching either the number or the name.
        return (int) longQuery("SELECT COUNT(*) FROM phone_contact WHERE number = ? OR name = ?", args(number, name));
    }

    public static void saveDraft(DraftItem draft) {
        // Always inserts a new draft row.
        ContentValues v = new ContentValues();
        v.put("title", draft.title);
        v.put("content", draft.content);
        v.put("summary", draft.summary);
        v.put("kind", draft.kind);
        db().insert("draft", null, v);
    }

    // phone book entries read by the local contact sync

    public static HashMap<String, ContactEntry> getContactMap() {
        HashMap<String, ContactEntry> map = new HashMap<>();
        // Keyed by number; number is UNIQUE, so each has one entry.
        Cursor c = db().rawQuery("SELECT number, name FROM phone_contact", null);
        while (c.moveToNext()) {
            map.put(c.getString(0), new ContactEntry(c.getString(0), c.getString(1)));
        }
        c.close();
        return map;
    }

    public static void addContact(ContactEntry entry) {
        ContentValues v = new ContentValues();
        v.put("number", entry.phone);
        v.put("name", entry.name);
        // Replacing by number overwrites the name of an entry already stored.
        db().insertWithOnConflict("phone_contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateContact(String number, ContactEntry entry) {
        ContentValues v = new ContentValues();
        v.put("number", entry.phone);
        v.put("name", entry.name);
        // The row found by the old number takes the entry's number and name.
        db().update("phone_contact", v, "number = ?", args(number));
    }

    // ----- services

    public void saveService(VisibilitySettings service) {
        // Example: code 0 and id 7 store under service_id 7; code 3 stores under 3 whatever the
        // id.
        ContentValues v = new ContentValues();
        // The service info parser fills id and sendType; the other writers code and subject.
        v.put("service_id", service.code > 0 ? service.code : service.id);
        v.put("title", service.title);
        v.put("link", service.link);
        v.put("signature", service.signature);
        v.put("mode", service.mode);
        v.put("send_type", service.subject != null ? service.subject : service.sendType);
        v.put("background", service.body);
        v.put("thumb_avatar", service.token);
        // CONFLICT_REPLACE swaps the whole row, so the columns not set here, member_count and
        // type, go back to their default 0; setServiceMemberCount writes the count again.
        db.insertWithOnConflict("service", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static VisibilitySettings getService(int serviceId) {
        // Filled only when the row exists; otherwise the new, empty settings come back, never
        // null.
        Cursor c = db().rawQuery("SELECT * FROM service WHERE service_id = ?", args(serviceId));
        // A service not stored yet gives empty settings, as a chat's settings are never null.
        VisibilitySettings s = new VisibilitySettings();
        if (c.moveToFirst()) {
            s.id = s.code = serviceId;
            s.title = c.getString(c.getColumnIndexOrThrow("title"));
            s.link = c.getString(c.getColumnIndexOrThrow("link"));
            s.signature = c.getString(c.getColumnIndexOrThrow("signature"));
            s.mode = c.getInt(c.getColumnIndexOrThrow("mode"));
            s.sendType = s.subject = c.getString(c.getColumnIndexOrThrow("send_type"));
            s.body = c.getString(c.getColumnIndexOrThrow("background"));
            s.token = c.getString(c.getColumnIndexOrThrow("thumb_avatar"));
        }
        c.close();
        return s;
    }

    // ----- stickers

    private static StickerPack readPack(Cursor c) {
        // embedded and embed both take the embed column, and packValues stores 1 if either is set.
        StickerPack pack = new StickerPack();
        pack.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        pack.name = c.getString(c.getColumnIndexOrThrow("name"));
        pack.title = c.getString(c.getColumnIndexOrThrow("title"));
        pack.description = c.getString(c.getColumnIndexOrThrow("description"));
        pack.cover = c.getString(c.getColumnIndexOrThrow("cover"));
        pack.installed = c.getInt(c.getColumnIndexOrThrow("installed"));
        pack.embedded = c.getInt(c.getColumnIndexOrThrow("embed")) > 0;
        pack.embed = pack.embedded;
        pack.order = c.getInt(c.getColumnIndexOrThrow("sort_order"));
        pack.amount = c.getLong(c.getColumnIndexOrThrow("amount"));
        pack.currency = c.getString(c.getColumnIndexOrThrow("currency"));
        pack.purchase = c.getInt(c.getColumnIndexOrThrow("purchase"));
        pack.status = c.getString(c.getColumnIndexOrThrow("status"));
        pack.lastUpdate = c.getLong(c.getColumnIndexOrThrow("last_update"));
        pack.iconJson = c.getString(c.getColumnIndexOrThrow("icon"));
        pack.thumbnailJson = c.getString(c.getColumnIndexOrThrow("thumbnail"));
        pack.locked = c.getInt(c.getColumnIndexOrThrow("locked")) > 0;
        pack.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
        return pack;
    }

    private static StickerItem readItem(Cursor c) {
        StickerItem item = new StickerItem();
        item.packName = c.getString(c.getColumnIndexOrThrow("pack_name"));
        item.itemId = c.getString(c.getColumnIndexOrThrow("item_id"));
        item.id = item.itemId;
        // name takes the pack name and id the item id.
        item.name = item.packName;
        item.emoji = c.getString(c.getColumnIndexOrThrow("emoji"));
        item.seq = c.getInt(c.getColumnIndexOrThrow("seq"));
        item.staticJson = c.getString(c.getColumnIndexOrThrow("static_json"));
        item.animateJson = c.getString(c.getColumnIndexOrThrow("animate_json"));
        item.animatedJson = item.animateJson;
        item.staticFile = c.getString(c.getColumnIndexOrThrow("static_file"));
        item.animateFile = c.getString(c.getColumnIndexOrThrow("animate_file"));
        item.config = c.getString(c.getColumnIndexOrThrow("config"));
        return item;
    }

    public static ArrayList<StickerPack> getStickerPacks() {
        ArrayList<StickerPack> list = new ArrayList<>();
        // Installed packs in sort_order; each pack's items then come from one more query per pack
        // through the instance.
        Cursor c = db().rawQuery("SELECT * FROM sticker WHERE installed > 0 ORDER BY sort_order", null);
        while (c.moveToNext()) {
            list.add(readPack(c));
        }
        c.close();
        for (StickerPack pack : list) {
            pack.items.addAll(instance.getStickerItems(pack.name));
        }
        return list;
    }

    public List<StickerItem> getStickerItems(String packName) {
        List<StickerItem> list = new ArrayList<>();
        // Items of the pack in seq order.
        Cursor c = db.rawQuery("SELECT * FROM sticker_item WHERE pack_name = ? ORDER BY seq", args(packName));
        while (c.moveToNext()) {
            list.add(readItem(c));
        }
        c.close();
        return list;
    }

    public List<StickerItem> searchStickers(String emoji) {
        List<StickerItem> list = new ArrayList<>();
        // Only installed packs, emoji matched as a substring, highest time first.
        Cursor c = db.rawQuery("SELECT i.* FROM sticker_item i JOIN sticker s ON s.name = i.pack_name"
                + " WHERE s.installed > 0 AND i.emoji LIKE ? ORDER BY i.time DESC", args("%" + emoji + "%"));
        while (c.moveToNext()) {
            list.add(readItem(c));
        }
        c.close();
        return list;
    }

    public HashMap<String, Long> getStickerUpdateTimes() {
        HashMap<String, Long> map = new HashMap<>();
        // Every stored pack, installed or not, by name.
        Cursor c = db.rawQuery("SELECT name, last_update FROM sticker", null);
        while (c.moveToNext()) {
            map.put(c.getString(0), c.getLong(1));
        }
        c.close();
        return map;
    }

    public int nextStickerOrder() {
        // Example: orders 1, 2 and 5 give 6; an empty table gives 1.
        return (int) longQuery("SELECT IFNULL(MAX(sort_order), 0) + 1 FROM sticker");
    }

    private static ContentValues packValues(StickerPack pack) {
        ContentValues v = new ContentValues();
        v.put("name", pack.name);
        v.put("title", pack.title);
        v.put("description", pack.description);
        v.put("cover", pack.cover);
        v.put("installed", pack.installed);
        v.put("embed", pack.embedded || pack.embed ? 1 : 0);
        v.put("sort_order", pack.order);
        v.put("amount", pack.amount);
        v.put("currency", pack.currency);
        v.put("purchase", pack.purchase);
        v.put("status", pack.status);
        v.put("last_update", pack.lastUpdate);
        v.put("icon", pack.iconJson);
        v.put("thumbnail", pack.thumbnailJson);
        v.put("locked", pack.locked ? 1 : 0);
        // A pack's page in the panel is looked up by its package, which is the pack's name.
        v.put("package_name", pack.name);
        return v;
    }

    /**
     * Inserts or replaces the pack by name; returns its row id, or -1 on failure.
     */
    public int saveStickerPack(StickerPack pack) {
        // REPLACE deletes the row with the same name and inserts a new one, so the pack gets a new
        // _id; the long row id is narrowed to int.
        return (int) db.insertWithOnConflict("sticker", null, packValues(pack), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int insertStickerPack(StickerPack pack) {
        // An order of 0 puts the pack after all others.
        if (pack.order == 0) {
            pack.order = nextStickerOrder();
        }
        return saveStickerPack(pack);
    }

    private static ContentValues itemValues(StickerItem item) {
        ContentValues v = new ContentValues();
        v.put("pack_name", item.packName);
        // Fallbacks let items from different sources share one row shape: item_id from itemId or
        // id, static_json from the static file when there is no JSON, animate_json from
        // animateJson, then animatedJson, then the animated file.
        v.put("item_id", item.itemId != null ? item.itemId : item.id);
        v.put("emoji", item.emoji);
        // A null seq is stored as 0.
        v.put("seq", item.seq == null ? 0 : item.seq);
        v.put("static_json", item.staticJson != null ? item.staticJson : item.staticFile);
        v.put("animate_json", item.animateJson != null ? item.animateJson : item.animatedJson != null ? item.animatedJson : item.animateFile);
        v.put("static_file", item.staticFile);
        v.put("animate_file", item.animateFile);
        v.put("config", item.config);
        v.put("time", item.time);
        return v;
    }

    public void saveStickerItem(StickerItem item) {
        db.insertWithOnConflict("sticker_item", null, itemValues(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertStickerItem(StickerItem item) {
        saveStickerItem(item);
    }

    public static void updateStickerOrder(String name, int order) {
        ContentValues v = new ContentValues();
        v.put("sort_order", order);
        // Only the named pack changes; nothing happens when it is not stored.
        db().update("sticker", v, "name = ?", args(name));
    }

    /**
     * Marks a pack as no longer in my stickers (a removal, or a stored pack about to be replaced by
     * the server's copy); returns true when the pack was stored here.
     */
    public boolean setStickerState(String name) {
        ContentValues v = new ContentValues();
        v.put("installed", 0);
        return db.update("sticker", v, "name = ?", args(name)) > 0;
    }

    // ----- gallery

    public void saveMedia(ContentValues values) {
        // The caller builds the values; a row with the same _id is replaced.
        db.insertWithOnConflict("media", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveGalleryItem(ContentValues values) {
        saveMedia(values);
    }

    public Collection<? extends Media> getMediaList(String userId) {
        List<Media> list = new ArrayList<>();
        // Newest first by date.
        Cursor c = db.rawQuery("SELECT * FROM media WHERE user_id = ? ORDER BY date DESC", args(userId));
        while (c.moveToNext()) {
            Media m = new Media();
            m.id = c.getString(c.getColumnIndexOrThrow("_id"));
            m.userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
            m.path = c.getString(c.getColumnIndexOrThrow("path"));
            m.type = c.getString(c.getColumnIndexOrThrow("type"));
            m.caption = c.getString(c.getColumnIndexOrThrow("caption"));
            m.avatar = c.getString(c.getColumnIndexOrThrow("is_avatar"));
            m.likes = c.getInt(c.getColumnIndexOrThrow("likes"));
            m.date = c.getLong(c.getColumnIndexOrThrow("date"));
            m.thumbnails = c.getString(c.getColumnIndexOrThrow("thumbnails"));
            m.thumbnail = m.thumbnails;
            // Thumbnail JSON that does not parse is logged and attachment stays unset; the row is
            // still returned.
            if (!TextUtils.isEmpty(m.thumbnails)) {
                try {
                    m.attachment = GalleryUtils.parseThumbnail(new JSONObject(m.thumbnails));
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }
            m.liked = c.getInt(c.getColumnIndexOrThrow("liked")) > 0;
            m.url = c.getString(c.getColumnIndexOrThrow("url"));
            m.filename = c.getString(c.getColumnIndexOrThrow("filename"));
            m.downloadId = c.getInt(c.getColumnIndexOrThrow("download_id"));
            m.uploadId = c.getString(c.getColumnIndexOrThrow("upload_id"));
            m.width = c.getInt(c.getColumnIndexOrThrow("width"));
            m.height = c.getInt(c.getColumnIndexOrThrow("height"));
            list.add(m);
        }
        c.close();
        return list;
    }

    public void removeMedia(String id) {
        db.delete("media", "_id = ?", args(id));
    }

    public void clearMedia(String userId) {
        db.delete("media", "user_id = ?", args(userId));
    }

    public void resetAvatarFlags() {
        ContentValues v = new ContentValues();
        // Every media row of every user is set to "no".
        v.put("is_avatar", "no");
        db.update("media", v, null, null);
    }

    private void updateGallery(String userId, String column, int value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        // Writes one column of the user's gallery row, inserting the row when missing; the other
        // columns start at 0.
        if (db.update("gallery", v, "user_id = ?", args(userId)) == 0) {
            v.put("user_id", userId);
            db.insert("gallery", null, v);
        }
    }

    public int getRowCount(String userId) {
        // 0 when the user has no gallery row.
        return (int) longQuery("SELECT row_count FROM gallery WHERE user_id = ?", args(userId));
    }

    public void saveRowCount(String userId, int count) {
        updateGallery(userId, "row_count", count);
    }

    public void setAvatarSet(String userId, boolean set) {
        updateGallery(userId, "avatar_set", set ? 1 : 0);
    }

    /**
     * Notes whether the user's gallery changed since it was last shown.
     */
    public void updateMedia(String userId, boolean changed) {
        // Same as updateUserGallery.
        updateGallery(userId, "changed", changed ? 1 : 0);
    }

    public void updateUserGallery(String userId, boolean changed) {
        updateGallery(userId, "changed", changed ? 1 : 0);
    }

    public static void refreshProfile() {
        // Does nothing until SmsApp.myContact is set; otherwise marks the user's own gallery
        // changed.
        if (SmsApp.myContact != null) {
            instance.updateGallery(String.valueOf(SmsApp.myContact.id), "changed", 1);
        }
    }
}
