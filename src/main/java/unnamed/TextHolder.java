package unnamed;

/**
 * Mutable holder for one string, which may be null.
 */
public final class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
