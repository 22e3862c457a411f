/*
 * Records fields a parser does not know while it reads, then freezes them with build. mergeFrom
 * appends another set's fields after the ones already collected.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects unknown fields while a record is read or merged.
 */
public class UnknownFieldsBuilder {

    /**
     * One unknown field: its tag and its value bytes exactly as they were on the wire.
     */
    static final class Field {
        final int tag;
        final byte[] value;

        Field(int tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }
    }

    final List<Field> fields = new ArrayList<Field>();

    /**
     * Keeps the field whose tag was just read; false when the tag ends a group.
     */
    public boolean mergeFieldFrom(int tag, ProtoInput input) throws IOException {
        // The position after the tag is taken before skipping, so the copied bytes are the whole
        // value, including any length prefix, ready to follow the tag again.
        int start = input.position();
        if (!input.skipField(tag)) {
            return false;
        }
        fields.add(new Field(tag, input.copyFrom(start)));
        return true;
    }

    public UnknownFieldsBuilder mergeFrom(UnknownFields other) {
        fields.addAll(other.fields);
        return this;
    }

    public UnknownFields build() {
        return fields.isEmpty() ? UnknownFields.empty()
                : new UnknownFields(Collections.unmodifiableList(new ArrayList<Field>(fields)));
    }
}
