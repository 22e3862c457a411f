/*
 * Wraps one mutable string in a public field.
 */
package unnamed;

public final class Text {
    public String content;

    public Text(String content) {
        this.content = content;
    }
}
