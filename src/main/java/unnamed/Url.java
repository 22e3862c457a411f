/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Url {
    public String value;

    public Url(String value) {
        this.value = value;
    }
}
