package unnamed;

/**
 * Wraps a single text value.
 */
public final class TextHolder {
    public String text;

    public TextHolder(String text) {
        super();
        this.text = text;
    }
}
