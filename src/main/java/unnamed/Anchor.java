/*
 * Pairs a long id with an int offset in mutable fields.
 */
package unnamed;

public final class Anchor {
    public long id;
    public int offset;

    public Anchor(long id, int offset) {
        this.id = id;
        this.offset = offset;
    }
}
