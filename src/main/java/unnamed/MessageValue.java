/*
 * Read side of a stored record, exposing its unknown fields and builders for its type.
 */
package unnamed;

/**
 * A stored record with its unknown fields and its builders.
 */
public interface MessageValue extends LiteValue, MessageView {

    UnknownFields getUnknownFields();

    MessageValueBuilder newBuilderForType();

    MessageValueBuilder toMessageBuilder();
}
