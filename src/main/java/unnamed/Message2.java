/*
 * A message model used by views, parsers and send logic: mostly public fields, plus a delivery
 * state, a server id and upload and download ids whose setters follow rules. The state starts at
 * -5. setState2 only raises it, updateState changes it only for a matching local or server id, and
 * setState overwrites it outright; in the first two, code 0 resets it to -5. getMediaInfo and
 * getCachedInfo build their objects lazily. Transient fields such as mediaInfo and the listeners
 * are dropped on serialization and are null afterwards until rebuilt or set again.
 */
package unnamed;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class Message2 implements Serializable {

    /**
     * threshold defaults to 0.01 in both constructors.
     */
    public float threshold, mediaSeek;
    public long groupId, startTime, timestamp, createdAt, dateValue, duration, lastModified, sentAt, expiresAt;
    public byte[] payload;
    public byte flags;
    public String name, title, label, path, message, sender, recipient, thumbnail, contentUri,
            description, reason, subtitle, footer, author, url, category, remark, notes, caption;
    public int displayMode, retryIndex, priority;
    /**
     * Not serialized; null after deserialization until set again.
     */
    transient public MessageSendListener loader;
    public JSONArray attachments;
    public boolean selected, hidden, dirtyFlag, local;
    /**
     * Each constructor creates this with the message as its owner, so the holder and the message
     * refer to each other.
     */
    public ItemHolder3 holder;
    public Message2 parent;
    public int retries, index, errorCode, downloadId, position, sortOrder, rank, retryCount, total;
    public boolean muted, locked, paused, enabled, finished, expanded, ready, starred, deleted,
            archived, pinned,visible,consumed;
    public Boolean wasShown,flag;

    transient public SpannableString spannedTitle;

    /**
     * Both ids start at -2; updateState matches a caller's ids against these.
     */
    public long localId = -2;
    public long serverId = -2;
    /**
     * Starts at -5, the value that state 0 resets to in updateState and setState2.
     */
    private int state = -5;

    public Map<Integer, String> titles = new HashMap<>(), descriptions = new HashMap<>();
    public Map<Integer, Boolean> checkedMap = new HashMap<>(),visibilityMap=new HashMap<>();

    private AudioFile cachedInfo;
    public Object extra;

    /**
     * Leaves chatId, groupId and both ids at their initial values; wasShown stays null until set,
     * so callers must handle three values.
     */
    public Message2() {
        this.retryIndex = 0;
        this.threshold = 0.01f;
        this.dirtyFlag = false;
        this.local = false;
        this.holder = new ItemHolder3(this);
        this.wasShown = null;
    }

    /**
     * A new message for the given chat.
     */
    public Message2(long chatId) {
        // this() runs first, so the holder and the defaults exist before both chat ids get the
        // same value.
        this();
        this.chatId = chatId;
        this.groupId = chatId;
    }

    /**
     * Repeats the default constructor's setup instead of calling it, so any default added there
     * must be added here too.
     */
    public Message2(boolean isLocal) {
        this.retryIndex = 0;
        this.threshold = 0.01f;
        this.local = isLocal;
        this.dirtyFlag = false;
        this.holder = new ItemHolder3(this);
        this.wasShown = null;
    }

    /**
     * The built string is never used; only the trace call and the assignments have an effect.
     */
    public final void setServerId2(long serverId) {
        new StringBuilder().append("setServerId() groupId=").append(this.groupId).append("   ").append(serverId);
        AppUtils.debugTrace();
        this.serverId = serverId;
        // As a chat's last message (ChatGroup.info) the same id is read as lastMessageId (chat menu, paging).
        this.lastMessageId = serverId;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final int getState() {
        new StringBuilder().append("state= ").append(this.state);
        return this.state;
    }

    /**
     * Example with this.localId 7 and this.serverId 10: updateState(0, 99, 7) resets to -5;
     * updateState(3, 99, 7) and updateState(3, 10, 5) set 3; updateState(0, 10, 5) sets 0, because
     * the reset needs the local id; updateState(3, 99, 5) changes nothing.
     */
    public final void updateState(int newState, long serverId, long localId) {
        // state 0 for the matching local id resets to the initial state
        if (!(newState != 0 || localId != this.localId)) {
            this.state = -5;
        } else if (localId == this.localId || serverId == this.serverId) {
            this.state = newState;
        }
    }

    /**
     * Unlike setState, this only lets the state rise: from 3, setState2(2) keeps 3 and
     * setState2(4) sets 4. A value of 0 always resets to -5, and any later value above -5 replaces
     * that.
     */
    public final void setState2(int state) {
        AppUtils.debugTrace();
        new StringBuilder().append("serverId=").append(this.serverId).append("   --    state=").append(state);

        if (state == 0) {
            this.state = -5;
        } else if (state > this.state) {
            this.state = state;
        }
        new StringBuilder().append("serverId=").append(this.serverId).append("   --    this.state=").append(this.state);
        LogDispatcher.log("setState()", "------------------------------------------------------");
    }

    /**
     * Once a non-zero id is stored, 0 cannot clear it: with 5 stored, setDownloadId(0) keeps 5,
     * while setDownloadId(7) replaces it.
     */
    public final void setDownloadId(int id) {

        new StringBuilder().append("setDownload_Id downloadId=").append(id).append("    serverId=").append(this.serverId);
        AppUtils.debugTrace();
        if (this.downloadId != 0 && id == 0) {
            return;
        }
        this.downloadId = id;
    }

    /**
     * prettyFormat is unboxed, so a null Boolean throws NullPointerException.
     */
    public final String getDisplayDate(Boolean prettyFormat) {
        return prettyFormat ? AppUtils.formatPrettyDate(this.dateValue) : AppUtils.formatDate(this.dateValue);
    }

    public final void setMediaSeek(float mediaSeek) {
        new StringBuilder().append("setMediaSeek  mediaSeek=").append(mediaSeek).append("    serverId=").append(this.serverId);
        AppUtils.debugTrace();
        this.mediaSeek = mediaSeek;

    }

    /**
     * With true, reads the stored client id from SecurePreferences, or an empty string if it is
     * absent; otherwise returns the message text.
     */
    public final String getClientId(boolean fromPreferences) {
        if (fromPreferences) {
            SecurePreferences.getInstance();
            return SecurePreferences.getString("MQTT_CLIENTID", "");
        }
        return this.message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getDateValue() {
        return this.dateValue;
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * Created on the first call and reused after that, so this never returns null.
     */
    public final AudioFile getCachedInfo() {
        if (this.cachedInfo == null) {
            this.cachedInfo = new AudioFile();
        }
        return cachedInfo;
    }

    /**
     * contentUri is URL-decoded before parsing. An empty or null contentUri yields an empty
     * string, which getFilePath treats as no local file.
     */
    public final String getLocalUri() {
        if (!TextUtils.isEmpty(this.contentUri)) {
            return AppUtils.getPathFromUri(Uri.parse(Uri.decode(this.contentUri)));
        }
        return "";
    }

    // Fields and helpers the message views, parsers and controllers use on the same model.
    public String action, buttons, content, data, filePath, fileUrl, form, forward, forwardInfo, inlineKeyboard,
            mediaJson, mediaUri, metaJson, replyKeyboard, senderAvatar, senderColor, subject, locationLabel, thumbnailUrl,
            fallbackId;
    public Boolean sameDay, showAvatar;
    public boolean alwaysUpdate, centered, downloaded, fromSelf, hasButtons, hasForm, infoLoaded, isAudio,
            mediaInfoLoaded, noBubble, seekEnabled, sending, showSenderName, useWaveProgress,
            ads, fileExists, fromServer, played;
    public long favoriteId, attachmentSize, chatId, chatroomId, date, editedAt, id, lastMessageId, replyId, replyTo, time, toId,
            fileSize, messageId, userId, originMessageId, seenId, originGroupId;
    public int audioProgress, callStatus, callType, coverHeight, coverWidth, height, likeCount, liked, likeState,
            mediaHeight, mediaWidth, messageType, playbackPosition, playPosition, seenCount, senderId, status,
            typeMessage, type, version, viewCount, viewType, width, uploadId;
    public byte kind;
    public float uploadProgress;
    public byte[] waveBytes;
    public Object header, mediaUrl, formattedText;
    public CharSequence remoteUrl, senderName, serviceText;
    public HashMap<Integer, Boolean> checkboxStates = new HashMap<>(), radioStates = new HashMap<>();
    public HashMap<Integer, Integer> selectStates = new HashMap<>();
    public HashMap<Integer, String> textareaValues = new HashMap<>(), textValues = new HashMap<>();
    public Message2 replyMessage;
    transient public Cancellable sendListener;
    transient private MediaInfo mediaInfo;
    private final Map<Integer, Boolean> uploads = new HashMap<>();

    /**
     * The state code; -1 marks a failed send.
     */
    public final int isOutgoing() {
        return getState();
    }

    public final int getStatus() {
        return getState();
    }

    /**
     * Overwrites the state with no ordering or id check, unlike setState2 and updateState.
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Goes through setServerId2, so lastMessageId changes too.
     */
    public final void setServerId(long serverId) {
        setServerId2(serverId);
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Each id stays in uploads until removeUpload is called for it; the field holds only the
     * latest id.
     */
    public final void setUploadId(int uploadId) {
        this.uploadId = uploadId;
        this.uploads.put(uploadId, Boolean.TRUE);
    }

    /**
     * uploadId is cleared only when it is the id being removed: after setUploadId(4) and
     * setUploadId(9), removeUpload(4) leaves uploadId at 9.
     */
    public final void removeUpload(int uploadId) {
        this.uploads.remove(uploadId);
        if (this.uploadId == uploadId) {
            this.uploadId = 0;
        }
    }

    /**
     * Stores only the sameDay flag; no date is computed here.
     */
    public final void setDisplayDate(Boolean sameDay) {
        this.sameDay = sameDay;
    }

    public final void seekTo(float position) {
        setMediaSeek(position);
    }

    public final void setPlayProgress(float position) {
        // The cast truncates, so 12.8 stores 12 here while mediaSeek keeps 12.8.
        this.playPosition = (int) position;
        setMediaSeek(position);
    }

    public final void setAudioProgress(int progress) {
        this.audioProgress = progress;
    }

    /**
     * The local file if one is stored, otherwise the downloaded file path.
     */
    public final String getFilePath() {
        String local = getLocalUri();
        return TextUtils.isEmpty(local) ? this.filePath : local;
    }

    /** The chat list's time: the server's time is in seconds, and today's shows as the clock; a chat without messages has none. */
    public final CharSequence getTimeText(boolean withDate) {
        // A dateValue of 0 or below gives an empty text rather than a formatted epoch date.
        return this.dateValue > 0 ? getDisplayDate(withDate) : "";
    }

    public final CharSequence getFormattedTime(boolean withDate) {
        return formatTime(withDate);
    }

    /** The clock time; with the date, today's clock time, this week's weekday or the date, short enough for a chat row. */
    public final CharSequence formatTime(boolean withDate) {
        if (withDate) {
            return AppUtils.formatPrettyDate(this.dateValue);
        }
        // java.util.Date reads dateValue as milliseconds since the epoch; each call makes a new
        // formatter in the default locale and time zone.
        return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(this.dateValue));
    }

    public final MediaInfo getMedia() {
        return getMediaInfo();
    }

    /**
     * Media details: cover and preview read once from the message's JSON path, the song's tags on each call
     * (a sent song's path holds its local file until the server's reply).
     */
    public final MediaInfo getMediaInfo() {
        // Built once, so cover and thumb are parsed only on the first call. A path that is not
        // JSON throws; the exception is swallowed and both stay unset.
        if (this.mediaInfo == null) {
            this.mediaInfo = new MediaInfo();
            try {
                org.json.JSONObject json = new org.json.JSONObject(this.path);
                this.mediaInfo.albumArtUri = json.optString("cover", null);
                this.mediaInfo.imageUrl = json.optString("thumb", null);
            } catch (Exception e) {
            }
        }
        // The music row reads the same details as title, subtitle and its two detail texts.
        MusicInfo music = MessageDatabase.getMusicInfo(this);
        // An empty tag title falls back to the file name: with no title tag and a file named
        // a.mp3, both title fields read a.mp3.
        this.mediaInfo.title = this.mediaInfo.songName = TextUtils.isEmpty(music.title) ? music.fileName : music.title;
        this.mediaInfo.subtitle = this.mediaInfo.singerName = music.artist;
        this.mediaInfo.primaryDetail = music.duration;
        this.mediaInfo.secondaryDetail = music.fileSize;
        return this.mediaInfo;
    }
}
