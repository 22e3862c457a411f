/*
 * Pairs two strings, first and second, in mutable fields.
 */
package unnamed;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
