/*
 * Carries the server id, group id and local id of a message that was reported as delivered.
 */
package unnamed;

/**
 * Posted when a sent message was delivered.
 */
public class DeliveryEvent {
    public long serverId;
    public long groupId;
    public long localId;

    public DeliveryEvent(long serverId, long groupId, long localId) {
        this.serverId = serverId;
        this.groupId = groupId;
        this.localId = localId;
    }
}
