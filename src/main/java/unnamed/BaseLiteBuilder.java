/*
 * Abstract builder base; merging a byte array wraps it in a ProtoInput and delegates to
 * mergeFromCoded with ExtensionLookup.EMPTY, so such merges see no extensions.
 */
package unnamed;

/**
 * Base of the record builders: copying and merging from the wire format, including from a byte
 * array.
 */
public abstract class BaseLiteBuilder implements LiteValueBuilder {

    public abstract BaseLiteBuilder duplicate();

    public abstract BaseLiteBuilder mergeFromCoded(ProtoInput input, ExtensionLookup extensionRegistry);

    public BaseLiteBuilder mergeFrom(byte[] data) {
        return mergeFromCoded(new ProtoInput(data), ExtensionLookup.EMPTY);
    }
}
