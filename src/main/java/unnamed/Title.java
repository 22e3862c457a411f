/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Title {
    public String value;

    public Title(String value) {
        this.value = value;
    }
}
