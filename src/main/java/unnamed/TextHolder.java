package unnamed;

/**
 * Wraps a single text value.
 * Mutable holder for one string, which may be null.
 */
public final class TextHolder {
    public String text;

    public TextHolder(String text) {
        super();
        this.text = text;
    }
}
