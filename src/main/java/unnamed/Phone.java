/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Phone {
    public String value;

    public Phone(String value) {
        this.value = value;
    }
}
