/*
 * Public fields the server's reply fills: an id, an identifier and a reason.
 */
package unnamed;

/**
 * The server's answer to creating or editing a channel.
 */
public class ChannelResultEvent {
    public int id;
    public String identifier;
    public String reason;
}
