/*
 * Protobuf-style codec for a chain of SessionMessage records. parseFrom walks tags from ProtoInput
 * and decodes each length-delimited field with SessionMessage.parseFrom. toByteArray writes the
 * root first, then every chain entry, through ProtoOutput. Builder collects a root and sessions
 * while rejecting nulls, and build copies the list so later builder changes do not reach the
 * record.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stored record of a session chain: field 1 the root session, field 2 (repeated) the sessions
 * after it, in order.
 */
public final class SessionChainMessage {

    public final SessionMessage root;
    public final List<SessionMessage> chain;

    private SessionChainMessage(SessionMessage root, List<SessionMessage> chain) {
        this.root = root;
        // Wrapped read-only, so chain cannot be changed through the record. Both parseFrom and
        // build pass a list that no one else holds.
        this.chain = Collections.unmodifiableList(chain);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A record without a root reads back with an empty root session.
     */
    public static SessionChainMessage parseFrom(byte[] data) {
        ProtoInput input = new ProtoInput(data);
        SessionMessage root = null;
        List<SessionMessage> chain = new ArrayList<SessionMessage>();
        try {
            // Tag 0 means the end of the input.
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // 10 is field 1 with the length-delimited wire type ((1 << 3) | 2); 18 is field 2
                // in the same way. If the root appears more than once, the last one is kept.
                if (tag == 10) {
                    root = SessionMessage.parseFrom(input.readBytes().bytes);
                } else if (tag == 18) {
                    chain.add(SessionMessage.parseFrom(input.readBytes().bytes));
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
        } catch (IOException e) {
            // I/O errors surface as the unchecked ProtoParseException.
            throw new ProtoParseException(e.getMessage());
        }
        return new SessionChainMessage(root != null ? root : SessionMessage.newBuilder().build(), chain);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ProtoOutput output = new ProtoOutput(bytes);
            // The root is always written, even when empty, so a record read back has field 1
            // present.
            output.writeBytes(1, new ByteBlob(root.toByteArray()));
            for (SessionMessage session : chain) {
                output.writeBytes(2, new ByteBlob(session.toByteArray()));
            }
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not fail, so this only wraps an exception that
            // is not expected.
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }

    /**
     * Builds a chain record from a root session and the sessions after it.
     */
    public static final class Builder {

        /**
         * Starts with an empty session, so build works without setRoot.
         */
        private SessionMessage root = SessionMessage.newBuilder().build();
        private final List<SessionMessage> chain = new ArrayList<SessionMessage>();

        private Builder() {
        }

        public Builder setRoot(SessionMessage root) {
            if (root == null) {
                throw new NullPointerException();
            }
            this.root = root;
            return this;
        }

        public Builder addAllChain(Iterable<SessionMessage> sessions) {
            for (SessionMessage session : sessions) {
                // Sessions before a null one have already been added when the exception is thrown.
                if (session == null) {
                    throw new NullPointerException();
                }
                chain.add(session);
            }
            return this;
        }

        public SessionChainMessage build() {
            return new SessionChainMessage(root, new ArrayList<SessionMessage>(chain));
        }
    }
}
