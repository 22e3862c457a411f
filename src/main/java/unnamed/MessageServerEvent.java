/*
 * Event carrying only a server id, by which receivers match their own message.
 */
package unnamed;

/**
 * Tells the message cells that the message with this server id changed on the server.
 */
public class MessageServerEvent {
    public long serverId;

    public MessageServerEvent(long serverId) {
        this.serverId = serverId;
    }
}
