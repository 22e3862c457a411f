/*
 * Mixes static int mode constants, where CONTACT_PICKER and ADMIN_LIST alias SELECT_MODE and
 * HEADER_MODE, with a wrapper around a kind string.
 */
package unnamed;

/**
 * List modes of the multi-type adapter, and the kind of a store item ("inapp" or "subs").
 */
public final class ItemType {
    public static final int SELECT_MODE = 1;
    public static final int HEADER_MODE = 2;
    public static final int CONTACT_PICKER = SELECT_MODE;
    public static final int ADMIN_LIST = HEADER_MODE;

    private final String value;

    public ItemType(String value) {
        this.value = value;
    }

    public boolean equalsIgnoreCase(String other) {
        // A null value never matches, not even a null argument.
        return this.value != null && this.value.equalsIgnoreCase(other);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
