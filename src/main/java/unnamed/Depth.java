/*
 * Holds one int value in a mutable public field.
 */
package unnamed;

public final class Depth {
    public int value;

    public Depth(int value) {
        this.value = value;
    }
}
