/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Rank {
    public int value;

    public Rank(int value) {
        this.value = value;
    }
}
