/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Bio {
    public String value;

    public Bio(String value) {
        this.value = value;
    }
}
