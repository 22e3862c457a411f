/*
 * The contract of a serializable record: its size, its bytes and stream output, plus a builder and
 * a parser for reading it back.
 */
package unnamed;

import java.io.IOException;

/**
 * A record that can write itself in the wire format.
 */
public interface LiteValue {

    void writeTo(ProtoOutput output) throws IOException;

    int getSerializedSize();

    byte[] toByteArray();

    boolean isInitialized();

    LiteValueBuilder toBuilder();

    MessageParser<?> getParserForType();
}
