package unnamed;

/**
 * Posted when a message was deleted.
 */
public class MessageDeletedEvent {
    public long groupId;
    public long serverId;

    public MessageDeletedEvent(long groupId, long serverId) {
        this.groupId = groupId;
        this.serverId = serverId;
    }
}
