/*
 * Event carrying the ids of the chat room and user whose display data changed.
 */
package unnamed;

/**
 * Posted when a contact or a chat's avatar or name changed.
 */
public class ContactUpdateEvent {
    public long groupId;
    public int userId;

    public ContactUpdateEvent(long groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }
}
