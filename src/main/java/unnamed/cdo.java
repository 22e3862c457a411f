package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the short-named record builders: b() copies, a(cdv, che) merges from the wire format,
 * a(cii) merges a record of another class through its wire form.
 */
public abstract class cdo implements cil {

    public abstract cdo b();

    public abstract cdo a(cdv input, che extensionRegistry);

    public cdo a(cii other) {
        return a(new cdv(toBytes(other)), che.a);
    }

    protected RuntimeException b(cik message) {
        return new IllegalStateException("Message missing required fields: " + message.getClass().getSimpleName());
    }

    static byte[] toBytes(cik message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(message.b());
        try {
            message.a(new cdw(bytes));
        } catch (IOException e) {
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        return bytes.toByteArray();
    }
}
