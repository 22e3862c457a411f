/*
 * Write side of a stored record, where build and buildPartial produce the MessageValue.
 */
package unnamed;

/**
 * Builds a stored record and merges other records into it.
 */
public interface MessageValueBuilder extends LiteValueBuilder, MessageView {

    MessageValue build();

    MessageValue buildPartial();

    MessageValueBuilder mergeMessage(MessageValue other);
}
