package unnamed;

/**
 * One option holding a display label and a stored value.
 */
public final class Option {
    public String label;
    public String value;
    /** A form field choice as the bot form gives it: the submitted key and the text shown. */
    public String key;
    public String text;
}
