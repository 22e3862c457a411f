/*
 * Holds unknown fields as a tag plus raw value bytes and writes them back in the order they were
 * read. Instances come from UnknownFieldsBuilder or from empty(), which always returns the same
 * shared instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The fields of a stored record that its class does not know, kept as read so that writing the
 * record again loses nothing.
 */
public class UnknownFields {

    private static final UnknownFields EMPTY = new UnknownFields(Collections.<UnknownFieldsBuilder.Field>emptyList());

    final List<UnknownFieldsBuilder.Field> fields;

    UnknownFields(List<UnknownFieldsBuilder.Field> fields) {
        this.fields = fields;
    }

    public static UnknownFields empty() {
        return EMPTY;
    }

    public static UnknownFieldsBuilder newBuilder() {
        return new UnknownFieldsBuilder();
    }

    public void writeTo(ProtoOutput output) throws IOException {
        for (UnknownFieldsBuilder.Field field : fields) {
            output.writeRawVarint32(field.tag);
            // The value bytes are exactly those that followed the tag, so writing the tag and then
            // the bytes reproduces the field.
            output.writeRawBytes(field.value);
        }
    }

    public int getSerializedSize() {
        int size = 0;
        for (UnknownFieldsBuilder.Field field : fields) {
            // Mirrors writeTo exactly; for example, a tag taking one varint byte and a four-byte
            // value add five.
            size += ProtoOutput.varint32Size(field.tag) + field.value.length;
        }
        return size;
    }
}
