package unnamed;

/**
 * Mutable holder for a locale string.
 */
public final class Locale2 {
    public String value;

    public Locale2(String value) {
        this.value = value;
    }
}
