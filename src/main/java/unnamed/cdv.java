/*
 * Adapts ProtoInput to the method names the record parsers call, and returns one shared value for
 * every empty bytes field.
 */
package unnamed;

import java.io.IOException;

/**
 * The wire-format reader under the short names the Item, Record2 and Bundle2 parsers call: a() the
 * tag, k() an int32, f() a bytes field.
 */
public final class cdv extends ProtoInput {

    public cdv(byte[] data) {
        super(data);
    }

    public int a() throws IOException {
        return readTag();
    }

    public int k() throws IOException {
        return readInt();
    }

    public cds f() throws IOException {
        int size = readRawVarint32();
        // A zero length reads no bytes and returns the shared cds.a, so every empty bytes field is
        // that same instance.
        return size == 0 ? cds.a : new cds(readRawBytes(size));
    }
}
