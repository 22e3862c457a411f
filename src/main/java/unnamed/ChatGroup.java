/*
 * Models one chat for the lists, store and screens, with a title and avatar path that are resolved
 * lazily and cached. getTitle and getPath fill their caches on first use. For a non-private chat
 * with a positive chatId they read the own contact or the SmsApp contact map; otherwise a chat
 * with a positive type falls back to its visibility settings. The setters for read mark, unread
 * count, avatar and thumbnail also write the matching older fields and caches. Badge deltas are
 * passed to BadgeManager.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChatGroup implements Serializable, Cloneable {
    public long updated;
    public int chatId;
    public String title;
    public String avatar;
    public String description;
    public String creator;
    public long groupId;
    public boolean isPrivate;
    public boolean isHidden;
    public int type;

    public long createdAt = -1L;
    public String inviteLink;
    public String owner;
    public int memberCount;
    /**
     * Starts as an empty list, so addMember needs no null check.
     */
    public List<String> members = new ArrayList<>();
    public long lastReadId;
    public boolean isArchived;
    public boolean isPinned;
    public int position;
    public int sortOrder;
    public boolean isMuted;
    /**
     * info, meta and settings start non-null; getTitle and getPath read settings.title and
     * settings.path without a null check.
     */
    public Message2 info = new Message2();
    public ChatMeta meta = new ChatMeta();
    public int privacy;
    public VisibilitySettings settings = new VisibilitySettings();
    /**
     * Being transient, this is skipped by Java serialization and is null after a chat is
     * deserialized.
     */
    public transient SpannableStringBuilder spannedTitle;
    public String lastMessage;
    public Integer level;
    public String extra;
    public int badgeCount;
    public boolean flagA = false;
    public boolean flagB = false;

    /**
     * Filled by getTitle or setUri. A null or empty value counts as unset, so the lookup runs
     * again on the next call.
     */
    private String cachedTitle;
    private String cachedPath;

    /**
     * Example: a non-private chat whose chatId equals the own contact id takes that contact's
     * title. A private chat, or one with chatId 0, uses settings.title only when type > 0. If no
     * branch matches, the null or empty cache is returned and the lookup is repeated on the next
     * call.
     */
    public final String getTitle() {
        if (TextUtils.isEmpty(cachedTitle)) {
            if (!isPrivate && chatId > 0) {
                if (chatId == SmsApp.myContact.id) {
                    cachedTitle = SmsApp.myContact.title;
                } else if (SmsApp.contactsById.containsKey(chatId)) {
                    ChatInfo contact = SmsApp.contactsById.get(chatId);
                    // The map can hold null for a present key, so the entry is checked again after
                    // containsKey.
                    if (contact != null) {
                        cachedTitle = contact.title;
                    }
                }
            } else if (type > 0 && !TextUtils.isEmpty(settings.title)) {
                cachedTitle = settings.title;
            }
        }
        return cachedTitle;
    }

    /**
     * Writes the given string into the title cache, so getTitle returns it directly until an empty
     * value is stored.
     */
    public final void setUri(String uri) {
        new StringBuilder("groupId=").append(groupId).append(" uri=").append(uri);
        cachedTitle = uri;
    }

    /**
     * Resolves the same way as getTitle, but takes the path from the own contact, the contact map
     * or settings.path.
     */
    public final String getPath() {
        if (TextUtils.isEmpty(cachedPath)) {
            if (!isPrivate && chatId > 0) {
                if (chatId == SmsApp.myContact.id) {
                    cachedPath = SmsApp.myContact.path;
                } else if (SmsApp.contactsById.containsKey(chatId)) {
                    ChatInfo contact = SmsApp.contactsById.get(chatId);
                    if (contact != null) {
                        cachedPath = contact.path;
                    }
                }
            } else if (type > 0 && !TextUtils.isEmpty(settings.path)) {
                cachedPath = settings.path;
            }
        }

        new StringBuilder("groupId=").append(groupId)
                .append("   title=").append(title)
                .append("   path=").append(cachedPath);

        return cachedPath;
    }

    /**
     * An empty path calls AppUtils.trace() but is still stored. An empty cache makes the next
     * getPath repeat the lookup.
     */
    public final void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            AppUtils.trace();
        }
        new StringBuilder("groupId=").append(groupId)
                .append("   title=").append(title)
                .append("   path=").append(path);
        cachedPath = path;
    }

    public final void setLastReadId2(long lastReadId) {
        new StringBuilder("setLastReadId()  groupId=")
                .append(groupId).append("  __  lastReadId=").append(lastReadId);
        AppUtils.trace();
        this.updated = lastReadId;
    }

    /**
     * Writes badgeCount directly, without going through BadgeManager.
     */
    public final void setBadgeCount(int count) {
        new StringBuilder("setBadgeCount groupId=")
                .append(groupId).append("  __  badgeCount=").append(count);
        AppUtils.trace();
        this.badgeCount = count;
    }

    /**
     * Applies a change through BadgeManager rather than writing badgeCount itself. Example: with
     * badgeCount 5, a delta of 0 sends -5 and a delta of 3 sends 3.
     */
    public final void updateBadgeCount(int delta) {
        new StringBuilder("updateBadgeCount groupId=")
                .append(groupId).append("  __  badgeCount=").append(delta);
        AppUtils.trace();
        // a delta of zero clears the current badge count
        BadgeManager.updateBadgeForChat(this, null, delta == 0 ? -badgeCount : delta);
    }

    /**
     * The match is exact and case-sensitive: "public" gives 2, "private" gives 1, and anything
     * else gives 0. A null value throws NullPointerException from the string switch.
     */
    public final void setPrivacy(String value) {
        switch (value) {
            case "public":
                privacy = 2;
                break;
            case "private":
                privacy = 1;
                break;
            default:
                privacy = 0;
                break;
        }
    }

    /**
     * Appends without a duplicate check and leaves memberCount unchanged.
     */
    public final void addMember(String member) {
        members.add(member);
    }

    // Fields and helpers the chat screens, parsers and the store use on the same chat.
    public long id, chatroomId, minServerId, readId, syncId, time, lastRead, lastSeenId, deletedTo;
    public int draftMessageId, flags, groupType, linkedUserId, membership, oppositeId, role, scrollOffset,
            serviceId, typingState, userId, unreadCount;
    public long firstMessageId;
    public String background, baseUrl, currentValue, hash, identifier, joinLink, label, name, roomType,
            avatarUrl, thumbnailUrl;
    public boolean hasAds, isActive, isChannel, isGroup, isGroupOrChannel, isPreview, joined, muted, official,
            serviceEnabled, isSelected;
    public Integer serviceMemberCount;
    public Object typingText;
    public Attachment details;
    public VisibilitySettings service;

    public final CharSequence getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * A non-string object is stored through String.valueOf, and null stays null. avatar is set to
     * the same value, so both fields agree.
     */
    public final void setAvatarUrl(Object url) {
        this.avatarUrl = url == null ? null : String.valueOf(url);
        this.avatar = this.avatarUrl;
    }

    /**
     * Also routes the value through setPath, so getPath returns the thumbnail. A null or empty
     * value triggers the trace in setPath.
     */
    public final void setThumbnailUrl(Object url) {
        this.thumbnailUrl = url == null ? null : String.valueOf(url);
        setPath(this.thumbnailUrl);
    }

    /**
     * Uses the same mapping as setPrivacy.
     */
    public final void setAccess(String access) {
        setPrivacy(access);
    }

    /** The read mark; lastReadId is the mark up to which the history was cleared. */
    public final void setReadId(long readId) {
        this.readId = readId;
        // Also copies the mark into updated through setLastReadId2.
        setLastReadId2(readId);
    }

    /**
     * Writes badgeCount through setBadgeCount as well, so the two counters stay equal.
     */
    public final void setUnreadCount(int count) {
        this.unreadCount = count;
        setBadgeCount(count);
    }

    /**
     * Clamps at zero. Example: unreadCount 2 with delta -5 gives 0, not -3.
     */
    public final void changeUnreadCount(int delta) {
        setUnreadCount(Math.max(0, this.unreadCount + delta));
    }
}
