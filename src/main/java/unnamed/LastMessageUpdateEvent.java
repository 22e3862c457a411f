/*
 * A plain mutable event whose constructor sets public fields for a group id, a server id and a
 * notify flag.
 */
package unnamed;

/**
 * Posted when a chat's last message changed.
 */
public class LastMessageUpdateEvent {
    public long groupId;
    public long serverId;
    public boolean notify;

    public LastMessageUpdateEvent(long groupId, long serverId, boolean notify) {
        this.groupId = groupId;
        this.serverId = serverId;
        this.notify = notify;
    }
}
