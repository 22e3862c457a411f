/*
 * Holds one contact's profile data in public fields. Each constructor fills only what its caller
 * knows. ChatGroup reads title and path from these objects through the SmsApp contact map.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ChatInfo implements Serializable {
    public int rank, status, id;
    public long lastSeen;
    public String title, bio;
    public String name, path, username, firstName, lastName, avatar, displayName;
    public boolean blocked, favorite;
    public long userId;
    public boolean online;
    /**
     * Stays null until addLine runs, so readers must handle null.
     */
    public ArrayList<String> lines;

    public ChatInfo() {
    }

    public ChatInfo(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public ChatInfo(int id, String name, String path, String title) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.title = title;
    }

    /**
     * Copies name into displayName as well, so both hold the same value after construction.
     */
    public ChatInfo(int id, String name, String avatar) {
        this.id = id;
        this.name = name;
        displayName = name;
        this.avatar = avatar;
    }

    /**
     * Creates the list on first use. Duplicates and nulls are appended as given.
     */
    public final void addLine(String line) {
        if (lines == null) {
            lines = new ArrayList<>();
        }

        lines.add(line);
    }

    // Fields the contact screens, parsers and adapters use on the same contact.
    public String avatarLarge, avatarPath, avatarSmall, avatarThumbUrl, avatarUri, avatarUrl, contactName, coverUrl,
            description, fallbackName, lastSeenText, mobile, nickname, phone, phoneNumber, photoUrl, profile, sipUsername,
            subtitle, thumbAvatar, thumbnailUri, userName, isRegisteredContact, itemTypes, memberCount, photo, smallAvatar,
            statusText;
    public CharSequence contact, sessionToken;
    public String alias;
    public boolean checked, pinned, selected;
    public int role;
    public long chatroomId, rawContactId, timestamp, lastSeenTime, lastActivity, contactId;
    public String defaultName, imageUri, thumbnailUrl;
    public CharSequence identifier;
    public boolean isAdmin, isDeleted;
    public Object lastSeenStatus;
    public Long expireTime;
    public String largeAvatar;
    public Object avatarThumbnail, localDetail;
}
