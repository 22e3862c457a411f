/*
 * Wraps a byte array that its public methods never expose for change: copyFrom copies on the way
 * in, toByteArray copies on the way out, and equality and hash follow the contents. copyFrom maps
 * any empty array to the shared EMPTY instance.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes, the value of a bytes field in the stored key and session records.
 */
public class ByteBlob {

    public static final ByteBlob EMPTY = new ByteBlob(new byte[0]);

    final byte[] bytes;

    /**
     * Stores the array without copying, so package callers must not change it afterwards.
     */
    ByteBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteBlob copyFrom(byte[] data) {
        return data.length == 0 ? EMPTY : new ByteBlob(data.clone());
    }

    public final int size() {
        return bytes.length;
    }

    public final byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteBlob && Arrays.equals(bytes, ((ByteBlob) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
