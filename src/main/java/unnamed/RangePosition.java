/*
 * Holds a long offset and an int length, both starting at zero.
 */
package unnamed;

public final class RangePosition {
    public long offset;
    public int length;
}
