/*
 * Event pairing a message's local id with the server id and date the server gave it, along with
 * its chat id.
 */
package unnamed;

/**
 * Posted when the server accepted a sent message.
 */
public class MessageSentEvent {
    public long localId;
    public long groupId;
    public long date;
    public long serverId;

    public MessageSentEvent(long localId, long groupId, long date, long serverId) {
        this.localId = localId;
        this.groupId = groupId;
        this.date = date;
        this.serverId = serverId;
    }
}
