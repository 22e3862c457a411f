/*
 * Pairs a text label with an integer count, both set by the constructor.
 */
package unnamed;

public final class LabelCount {
    public String label;
    public int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
