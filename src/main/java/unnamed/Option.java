package unnamed;

/**
 * One option holding a display label and a stored value.
 */
public final class Option {
    public String label;
    public String value;
}
