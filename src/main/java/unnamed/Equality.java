/*
 * Two nulls count as equal; otherwise the first argument's equals decides.
 */
package unnamed;

/**
 * Null-safe equality.
 */
public final class Equality {

    private Equality() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
