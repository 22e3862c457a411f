/*
 * Records one message's state flags and times. extra starts at -1 and preview as an empty string
 * unless a constructor sets them.
 */
package unnamed;

public final class MessageState {
    public long id;
    public int type;
    public boolean deleted;
    public boolean muted;
    public long sentTime;
    public Long extra = -1L;
    public String preview = "";
    public boolean pinned = false;
    public long readTime;
    public String link;

    public MessageState(long id, int type) {
        this.id = id;
        this.type = type;
        this.muted = false;
        this.deleted = false;
        this.sentTime = 0;
        this.readTime = 0;
        this.link = null;
    }

    /**
     * Marks the message deleted, stores the pinned argument in muted and the link argument in
     * readTime.
     */
    public MessageState(long id, int type, boolean pinned, long link) {
        this.id = id;
        this.type = type;
        this.deleted = true;
        this.muted = pinned;
        this.sentTime = 0;
        this.readTime = link;
        this.link = null;
    }

    /**
     * Marks the message deleted with type 0 and stores extras, which may be null, in extra.
     */
    public MessageState(long id, Long extras) {
        this.id = id;
        this.type = 0;
        this.muted = false;
        this.deleted = true;
        this.sentTime = 0;
        this.readTime = 0;
        this.link = null;
        this.extra = extras;
    }

    /**
     * Like the previous form, but also sets preview from the pinned string and extra from msgId.
     */
    public MessageState(long id, String pinned, Long msgId) {
        this.id = id;
        this.type = 0;
        this.muted = false;
        this.deleted = true;
        this.sentTime = 0;
        this.readTime = 0;
        this.link = null;
        this.preview = pinned;
        this.extra = msgId;
    }
}
