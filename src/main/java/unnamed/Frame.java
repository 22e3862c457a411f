/*
 * Holds a frame's flags and id, or a DownloadTask header whose size and flags are copied once, at
 * construction.
 */
package unnamed;

public final class Frame {
    public DownloadTask header;
    public long id;
    public byte flags;
    public int size;

    public Frame(byte flags, long id) {
        this.flags = flags;
        this.id = id;
    }

    public Frame(DownloadTask h) {
        this.header = h;
        this.size = h.getSize();
        this.flags = h.getFlags();
    }
}
