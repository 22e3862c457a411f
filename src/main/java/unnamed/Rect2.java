package unnamed;

/**
 * Rectangle with long edges; nothing checks their order.
 */
public final class Rect2 {
    public long left;
    public long top;
    public long right;
    public long bottom;
    /** The chat and local message the update is for. */
    public long groupId;
    public long messageId;

    public Rect2(long left, long top, long right, long bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
