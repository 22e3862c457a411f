/*
 * Wraps one long value in a mutable public field.
 */
package unnamed;

public final class Id {
    public long value;

    public Id(long value) {
        this.value = value;
    }
}
