/*
 * Abstract MessageParser subclass with only a protected constructor.
 */
package unnamed;

/**
 * Base of the record parsers of ContactMessage and ProfileMessage.
 */
public abstract class BaseParser<T> extends MessageParser<T> {

    protected BaseParser() {
    }
}
