/*
 * Holds a reply id, time and pending flag; the private text starts as an empty string.
 */
package unnamed;

public final class Draft {
    private String text = "";
    public Long replyId;
    public long time;
    public boolean pending;

    public Draft(Long replyId, boolean pending) {
        this.replyId = replyId;
        this.pending = pending;
    }
}
