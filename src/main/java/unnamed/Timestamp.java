package unnamed;

/**
 * Wraps a single long time value; the unit is not fixed here.
 */
public final class Timestamp {
    public long time;

    public Timestamp(long time) {
        this.time = time;
    }
}
