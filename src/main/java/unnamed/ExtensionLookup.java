package unnamed;

/**
 * The registry of extension fields a record reader may consult; the stored records declare none,
 * so extension fields are kept as unknown fields.
 */
public class ExtensionLookup {

    public static final ExtensionLookup EMPTY = new ExtensionLookup();
}
