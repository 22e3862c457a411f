package unnamed;

/**
 * Holds a start and end; nothing checks that start is not after end.
 */
public final class Range {
    public long start;
    public long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
