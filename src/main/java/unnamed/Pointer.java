/*
 * Pairs a long id with a name; both start unset.
 */
package unnamed;

public final class Pointer {
    public long id;
    public String name;
}
