/*
 * Event carrying a chat id and a server id. Its constructor takes the server id first.
 */
package unnamed;

/**
 * Posted when a message was deleted.
 */
public class MessageDeletedEvent {
    public long groupId;
    public long serverId;

    public MessageDeletedEvent(long serverId, long groupId) {
        this.serverId = serverId;
        this.groupId = groupId;
    }
}
