/*
 * Wraps one int level in a mutable public field.
 */
package unnamed;

public final class Tier {
    public int level;

    public Tier(int level) {
        this.level = level;
    }
}
