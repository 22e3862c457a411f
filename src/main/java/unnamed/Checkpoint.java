/*
 * Pairs a long time with an int index in mutable fields.
 */
package unnamed;

public final class Checkpoint {
    public long time;
    public int index;

    public Checkpoint(long time, int index) {
        this.time = time;
        this.index = index;
    }
}
