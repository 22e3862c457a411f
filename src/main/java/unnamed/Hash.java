package unnamed;

/**
 * Mutable holder for a hash string.
 */
public final class Hash {
    public String value;

    public Hash(String value) {
        this.value = value;
    }
}
