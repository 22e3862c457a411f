package unnamed;

/**
 * A user's profile as the server and the phone book give it.
 */
public class ContactInfo {
    public int id;
    public int rawContactId;
    public String name;
    public String title;
    public String displayName;
    public String defaultName;
    public String fallbackName;
    public String contactName;
    public String nickname;
    public String username;
    public String phone;
    public String bio;
    public String description;
    public String avatar;
    public String avatarUrl;
    public String thumbnailUrl;
    public String imageUri;
    public Object thumbnailUri;
    public CharSequence identifier;
    public boolean isAdmin;
    public boolean isDeleted;
    public long lastActivity;
    public Object lastSeen;
    public Object lastSeenStatus;
    public Object lastSeenTime;
    public Object localDetail;

    public ContactInfo() {
    }
}
