/*
 * Counterpart of LiteValue: it merges fields read from a ProtoInput, and buildLite then returns
 * the record.
 */
package unnamed;

/**
 * Builds a record, also from the wire format.
 */
public interface LiteValueBuilder {

    LiteValue buildLite();

    LiteValueBuilder mergeFromStream(ProtoInput input, ExtensionLookup extensionRegistry);

    boolean isInitialized();
}
