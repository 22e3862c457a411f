/*
 * Wraps one int value in a mutable public field.
 */
package unnamed;

public final class Version2 {
    public int value;

    public Version2(int value) {
        this.value = value;
    }
}
