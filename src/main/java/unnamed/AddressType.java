/*
 * Two read-write properties, text and displayed name, with no default behavior.
 */
package unnamed;

/**
 * An address to call: the SIP user or number, and the name shown for it.
 */
public interface AddressType {
    CharSequence getText();

    void setText(CharSequence text);

    String getDisplayedName();

    void setDisplayedName(String name);
}
