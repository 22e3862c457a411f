package unnamed;

/**
 * Holds a start and end; nothing checks that start is not after end.
 */
public final class Range {
    public long start;
    public long end;
    /** The chat and message (server id, local id) that was deleted. */
    public long groupId;
    public long serverId;
    public long messageId;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
