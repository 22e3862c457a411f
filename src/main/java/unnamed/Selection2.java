/*
 * Wraps one mutable boolean in a public field.
 */
package unnamed;

public final class Selection2 {
    public boolean selected;

    public Selection2(boolean selected) {
        this.selected = selected;
    }
}
