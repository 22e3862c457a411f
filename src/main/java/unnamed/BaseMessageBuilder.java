/*
 * Abstract builder adding copy and a ProtoInput merge to BaseLiteBuilder.
 */
package unnamed;

/**
 * Base of the stored-record builders; merging a record of another class goes through its wire
 * form, which merges every field the two have in common.
 */
public abstract class BaseMessageBuilder extends BaseLiteBuilder implements MessageValueBuilder {

    public abstract BaseMessageBuilder copy();

    public abstract BaseMessageBuilder mergeFrom(ProtoInput input, ExtensionLookup extensionRegistry);

    public BaseMessageBuilder mergeFrom(MessageValue other) {
        // Costs a full serialize of the other record and a parse, with no extension lookup.
        return mergeFrom(new ProtoInput(other.toByteArray()), ExtensionLookup.EMPTY);
    }
}
