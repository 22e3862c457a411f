/*
 * Provides the single shared registry a that cdr passes when reading from bytes.
 */
package unnamed;

/**
 * The extension registry handed to the short-named record readers; a is the empty one.
 */
public final class che extends ExtensionLookup {

    public static final che a = new che();
}
