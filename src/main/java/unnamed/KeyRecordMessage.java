/*
 * Converts a key pair record to and from protobuf wire bytes through ProtoInput and ProtoOutput,
 * with both keys as length-delimited fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stored record of a key pair: field 1 (name) the public key, field 2 (value) the private key.
 */
public final class KeyRecordMessage {

    public final ByteBlob name;
    public final ByteBlob value;

    public KeyRecordMessage(ByteBlob name, ByteBlob value) {
        this.name = name;
        this.value = value;
    }

    public static KeyRecordMessage parseFrom(byte[] data) {
        ProtoInput input = new ProtoInput(data);
        ByteBlob name = ByteBlob.EMPTY;
        ByteBlob value = ByteBlob.EMPTY;
        try {
            // Tag 10 is field 1 and tag 18 is field 2, each as (field << 3) | 2 for
            // length-delimited data. Tag 0 ends the loop, and an unknown tag is skipped or, if it
            // cannot be skipped, stops parsing. A repeated field keeps its last value, and an
            // absent one stays ByteBlob.EMPTY.
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                if (tag == 10) {
                    name = input.readBytes();
                } else if (tag == 18) {
                    value = input.readBytes();
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (IOException e) {
            // Read errors surface unchecked, keeping only the message.
            throw new ProtoParseException(e.getMessage());
        }
        return new KeyRecordMessage(name, value);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ProtoOutput output = new ProtoOutput(bytes);
            output.writeBytes(1, name);
            output.writeBytes(2, value);
        } catch (IOException e) {
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }
}
