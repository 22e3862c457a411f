/*
 * Holds a kind, time and done flag, and also copies them into serverId, groupId, liked and content
 * at construction.
 */
package unnamed;

public final class Payload {
    public int kind;
    public long time;
    public boolean done;

    public long serverId;
    public long groupId;
    public boolean liked;
    public Boolean content;

    /**
     * The copies are separate fields, so a later write to one name does not change its twin.
     */
    public Payload(int kind, long time, boolean done) {
        this.kind = kind;
        this.time = time;
        this.done = done;
        this.serverId = kind;
        this.groupId = time;
        this.liked = done;
        this.content = done;
    }
}
