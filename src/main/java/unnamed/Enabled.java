/*
 * Wraps one mutable boolean value in a public field.
 */
package unnamed;

public final class Enabled {
    public boolean value;

    public Enabled(boolean value) {
        this.value = value;
    }
}
