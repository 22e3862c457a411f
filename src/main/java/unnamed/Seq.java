/*
 * Wraps one long value in a mutable public field.
 */
package unnamed;

public final class Seq {
    public long value;

    public Seq(long value) {
        this.value = value;
    }
}
