/*
 * Event with like and view counts, repeated under other names: seenCount copies the view count,
 * messageId copies the server id, and firstArg and secondArg box the two counts.
 */
package unnamed;

/**
 * Posted when a message's like or view count changed.
 */
public class MessageUpdateEvent {
    public int likeCount;
    public int viewCount;
    public int seenCount;
    public long groupId;
    public long serverId;
    public long messageId;
    public int chatId;
    public Object firstArg;
    public Object secondArg;

    public MessageUpdateEvent(int likeCount, int viewCount, long groupId, long serverId) {
        this.likeCount = likeCount;
        this.viewCount = viewCount;
        this.seenCount = viewCount;
        this.groupId = groupId;
        this.serverId = serverId;
        this.messageId = serverId;
        // The cast keeps only the low 32 bits of the chat id.
        this.chatId = (int) groupId;
        this.firstArg = likeCount;
        this.secondArg = viewCount;
    }
}
