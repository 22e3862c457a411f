package unnamed;

/**
 * Holds min and max values; their order is not checked.
 */
public final class Bounds {
    public long min;
    public long max;
    /** The chat and message the update is for. */
    public long groupId;
    public long serverId;

    public Bounds(long min, long max) {
        this.min = min;
        this.max = max;
    }
}
