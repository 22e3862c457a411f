package unnamed;

/**
 * Running total paired with the count of items added to it.
 */
public final class Stats {
    public long total;
    public int count;
    /** The chat and message the update is for. */
    public long groupId;
    public long serverId;
}
