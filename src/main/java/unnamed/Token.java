/*
 * Wraps one mutable string value in a public field.
 */
package unnamed;

public final class Token {
    public String value;

    public Token(String value) {
        this.value = value;
    }
}
