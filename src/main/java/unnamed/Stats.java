package unnamed;

/**
 * Running total paired with the count of items added to it.
 */
public final class Stats {
    public long total;
    public int count;
}
