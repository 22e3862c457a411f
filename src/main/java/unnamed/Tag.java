/*
 * Pairs a long id with a text label.
 */
package unnamed;

public final class Tag {
    public long id;
    public String label;

    public Tag(long id, String label) {
        this.id = id;
        this.label = label;
    }
}
