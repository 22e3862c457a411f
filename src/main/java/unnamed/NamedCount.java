/*
 * Pairs a name with a count; the class is open to subclassing.
 */
package unnamed;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
