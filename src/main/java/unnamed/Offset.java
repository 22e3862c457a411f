/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Offset {
    public int value;

    public Offset(int value) {
        this.value = value;
    }
}
