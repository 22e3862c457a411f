/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Priority {
    public int value;

    public Priority(int value) {
        this.value = value;
    }
}
