/*
 * Immutable request built by one of two constructors; toState() turns it into the matching
 * MessageState constructor.
 */
package unnamed;

/**
 * A request to open a chat screen, posted on the bus or handed to MainActivity; it carries what a
 * MessageState carries (toState() gives one): the chat id and type, the pinned flag and a message
 * to jump to, or a tag such as "search" with the server id of the message to show.
 */
public class ChatOpenRequest {
    public final long id;
    public final int type;
    public final boolean pinned;
    public final long link;
    public final String tag;
    public final long messageId;

    public ChatOpenRequest(long id, int type, boolean pinned, long link) {
        this.id = id;
        this.type = type;
        this.pinned = pinned;
        this.link = link;
        // A null tag marks the id and type form, and toState() relies on it to pick the
        // four-argument MessageState.
        this.tag = null;
        // In this form messageId is only a placeholder, because toState() never reads it when the
        // tag is null.
        this.messageId = -1L;
    }

    public ChatOpenRequest(long id, String tag, long messageId) {
        this.id = id;
        this.type = 0;
        this.pinned = false;
        this.link = 0L;
        this.tag = tag;
        this.messageId = messageId;
    }

    public MessageState toState() {
        // Any non-null tag selects the tagged form, so ChatOpenRequest(5, "search", 42) yields
        // MessageState(5, "search", 42) and ignores type, pinned and link.
        if (tag != null) {
            return new MessageState(id, tag, messageId);
        }
        return new MessageState(id, type, pinned, link);
    }
}
