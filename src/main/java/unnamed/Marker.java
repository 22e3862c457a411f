/*
 * Pairs a long position with an int kind.
 */
package unnamed;

public final class Marker {
    public long position;
    public int kind;

    public Marker(long position, int kind) {
        this.position = position;
        this.kind = kind;
    }
}
