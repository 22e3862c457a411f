/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Email {
    public String value;

    public Email(String value) {
        this.value = value;
    }
}
