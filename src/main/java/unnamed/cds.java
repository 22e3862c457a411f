/*
 * Wraps a byte array as a field value; the shared a holds zero bytes.
 */
package unnamed;

/**
 * The byte string of the short-named records (Item, Record2, Bundle2); a is the empty one.
 */
public final class cds extends ByteBlob {

    public static final cds a = new cds(new byte[0]);

    cds(byte[] bytes) {
        super(bytes);
    }
}
