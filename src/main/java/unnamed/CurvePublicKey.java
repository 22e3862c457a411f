/*
 * Public key whose stored form adds a type byte in front of the raw key bytes, so a 32-byte key
 * serializes to 33 bytes. CurveCodec.decodePublicKey reads that form back. Keys are compared by
 * their raw bytes, so two decoded copies are equal and hash alike.
 */
package unnamed;

import java.util.Arrays;

/**
 * A Curve25519 public key; its stored form is the type byte 0x05 followed by the 32 key bytes.
 */
public final class CurvePublicKey {

    static final int DJB_TYPE = 0x05;

    private final byte[] key;

    /**
     * Stores the array as it is given; getKeyBytes and serialize both return new arrays.
     */
    CurvePublicKey(byte[] key) {
        this.key = key;
    }

    public byte[] getKeyBytes() {
        return key.clone();
    }

    public byte[] serialize() {
        byte[] serialized = new byte[key.length + 1];
        serialized[0] = (byte) DJB_TYPE;
        System.arraycopy(key, 0, serialized, 1, key.length);
        return serialized;
    }

    @Override
    public boolean equals(Object other) {
        // Only the raw key bytes are compared; the type byte is not stored, so it takes no part in
        // the comparison.
        return other instanceof CurvePublicKey && Arrays.equals(key, ((CurvePublicKey) other).key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key);
    }
}
