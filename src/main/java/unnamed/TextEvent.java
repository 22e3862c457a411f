/*
 * Mutable carrier whose text may be null until it is set.
 */
package unnamed;

/**
 * A piece of text received for a field, such as an SMS code.
 */
public class TextEvent {
    public CharSequence text;
}
