/*
 * Pairs a name with a count; the one-argument constructor leaves count at 0.
 */
package unnamed;

public final class NamedValue {
    public String name;
    public int count;

    public NamedValue() {
    }

    public NamedValue(String name) {
        super();
        this.name = name;
    }
}
