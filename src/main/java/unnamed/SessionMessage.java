/*
 * Encodes one session as two optional bytes fields. presenceBits records which fields were
 * present, so writeTo emits only those, and parsing leaves absent fields as ByteBlob.EMPTY.
 * SessionChainMessage embeds these bytes as nested records.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stored record of one session: field 1 the key, field 2 the public key (both bytes).
 */
public final class SessionMessage {

    public final ByteBlob key;
    public final ByteBlob publicKey;
    /**
     * Bit 1 marks the key as present and bit 2 the public key. For example, 3 means both and 2
     * means only the public key.
     */
    private final int presenceBits;

    private SessionMessage(ByteBlob key, ByteBlob publicKey, int presenceBits) {
        this.key = key;
        this.publicKey = publicKey;
        this.presenceBits = presenceBits;
    }

    public boolean hasKey() {
        // Tests presence, not content: a key read from an empty field still counts.
        return (presenceBits & 1) == 1;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static SessionMessage parseFrom(byte[] data) {
        ProtoInput input = new ProtoInput(data);
        ByteBlob key = ByteBlob.EMPTY;
        ByteBlob publicKey = ByteBlob.EMPTY;
        int presenceBits = 0;
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // Tags 10 and 18 are fields 1 and 2 as length-delimited values.
                if (tag == 10) {
                    key = input.readBytes();
                    presenceBits |= 1;
                } else if (tag == 18) {
                    publicKey = input.readBytes();
                    presenceBits |= 2;
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new ProtoParseException(e.getMessage());
        }
        return new SessionMessage(key, publicKey, presenceBits);
    }

    void writeTo(ProtoOutput output) throws IOException {
        if ((presenceBits & 1) == 1) {
            // Absent fields are left out, so a record with neither key encodes to zero bytes.
            output.writeBytes(1, key);
        }
        if ((presenceBits & 2) == 2) {
            output.writeBytes(2, publicKey);
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeTo(new ProtoOutput(bytes));
        } catch (IOException e) {
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }

    /**
     * Builds a session record; a new one has neither key set.
     */
    public static final class Builder {

        private Builder() {
        }

        public SessionMessage build() {
            // Gives presenceBits 0, so hasKey is false and toByteArray writes nothing.
            return new SessionMessage(ByteBlob.EMPTY, ByteBlob.EMPTY, 0);
        }
    }
}
