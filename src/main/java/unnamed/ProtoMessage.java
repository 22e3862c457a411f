/*
 * Subclasses supply the parser, the accessor table and a builder that can be tied to an owning
 * builder for change notices. toByteArray sizes its buffer from getSerializedSize before writing,
 * so the stream never has to grow.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the stored records ContactMessage and ProfileMessage: keeps unknown fields while
 * reading and writes the whole record to a byte array.
 */
public abstract class ProtoMessage implements MessageValue {

    /**
     * Nested field builders are made only when asked for; the records have no nested fields.
     */
    static boolean alwaysUseFieldBuilders = false;

    protected ProtoMessage() {
    }

    protected ProtoMessage(byte unused) {
    }

    protected abstract AccessorTable internalGetFieldAccessorTable();

    protected abstract MessageValueBuilder newBuilderWithParent(BuilderOwner parent);

    @Override
    public abstract MessageParser<?> getParserForType();

    /**
     * Keeps a field this class does not know; false when the tag ends a group.
     */
    protected boolean parseUnknownField(ProtoInput input, UnknownFieldsBuilder unknownFields,
            ExtensionLookup extensionRegistry, int tag) throws IOException {
        return unknownFields.mergeFieldFrom(tag, input);
    }

    /**
     * The records declare no extensions, so there is nothing to freeze after reading.
     */
    protected void makeExtensionsImmutable() {
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(getSerializedSize());
        try {
            writeTo(new ProtoOutput(bytes));
        } catch (IOException e) {
            // Writing to a byte-array stream does not fail, so this only turns the checked
            // exception declared by ProtoOutput into an unchecked one.
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }
}
