/*
 * Adapts ProtoOutput to the write and size calls the records make; the size methods are static, so
 * a record can compute its size without a writer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The wire-format writer under the short names the Item, Record2 and Bundle2 records call: a() and
 * c() for bytes fields, b() and e() for int32 fields.
 */
public final class cdw extends ProtoOutput {

    public cdw(OutputStream out) {
        super(out);
    }

    public void a(int field, cds value) throws IOException {
        writeBytes(field, value);
    }

    public void b(int field, int value) throws IOException {
        writeInt(field, value);
    }

    /**
     * Static, so a record can add up its serialized size before any cdw exists.
     */
    public static int c(int field, cds value) {
        return bytesSize(field, value);
    }

    public static int e(int field, int value) {
        return intSize(field, value);
    }
}
