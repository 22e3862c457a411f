/*
 * Event with a chat id and a server id, taken in that order by the constructor, unlike
 * MessageDeletedEvent.
 */
package unnamed;

/**
 * Posted when sent messages were seen.
 */
public class MessageSeenEvent {
    public long groupId;
    public long serverId;

    public MessageSeenEvent(long groupId, long serverId) {
        this.groupId = groupId;
        this.serverId = serverId;
    }
}
