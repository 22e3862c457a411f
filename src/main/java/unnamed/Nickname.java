/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Nickname {
    public String value;

    public Nickname(String value) {
        this.value = value;
    }
}
