/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Address {
    public String value;

    public Address(String value) {
        this.value = value;
    }
}
