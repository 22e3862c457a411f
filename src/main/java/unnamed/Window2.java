/*
 * Holds a long start and end together with a flag saying whether the span is closed.
 */
package unnamed;

public final class Window2 {
    public long start;
    public long end;
    public boolean closed;

    public Window2(long start, long end, boolean closed) {
        this.start = start;
        this.end = end;
        this.closed = closed;
    }
}
