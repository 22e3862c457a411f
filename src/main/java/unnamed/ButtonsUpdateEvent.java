/*
 * Carries the chat, server id, path, time and new button data of a changed message to the event's
 * listeners; groupId always starts equal to chatroomId.
 */
package unnamed;

/**
 * Posted when a message's text or inline keyboard changed.
 */
public class ButtonsUpdateEvent {
    public long chatroomId;
    public long serverId;
    public String path;
    public long time;
    public String buttons;
    public long groupId;

    public ButtonsUpdateEvent(long chatroomId, long serverId, String path, long time, String buttons) {
        this.chatroomId = chatroomId;
        this.serverId = serverId;
        this.path = path;
        this.time = time;
        this.buttons = buttons;
        this.groupId = chatroomId;
    }
}
