/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Index {
    public int value;

    public Index(int value) {
        this.value = value;
    }
}
