package unnamed;

/**
 * Pairs an int index with a long time.
 */
public final class Slot {
    public long time;
    public int index;

    public Slot(int index, long time) {
        this.index = index;
        this.time = time;
    }
}
