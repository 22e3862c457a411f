/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Length {
    public int value;

    public Length(int value) {
        this.value = value;
    }
}
