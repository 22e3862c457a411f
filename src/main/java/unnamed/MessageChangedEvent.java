/*
 * Plain value object whose public, mutable fields name the change by type, chat groupId and
 * message serverId.
 */
package unnamed;

/**
 * Posted when a message of a service chat changed.
 */
public class MessageChangedEvent {
    public String type;
    public long groupId;
    public long serverId;

    public MessageChangedEvent(String type, long groupId, long serverId) {
        this.type = type;
        this.groupId = groupId;
        this.serverId = serverId;
    }
}
