/*
 * Holds a byte count together with an int width and an int height.
 */
package unnamed;

public final class Size {
    public long bytes;
    public int width;
    public int height;

    public Size(long bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }
}
