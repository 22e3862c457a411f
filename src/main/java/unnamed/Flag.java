/*
 * Wraps one mutable boolean in a public field.
 */
package unnamed;

public final class Flag {
    public boolean set;

    public Flag(boolean set) {
        this.set = set;
    }
}
