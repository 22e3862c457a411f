/*
 * Private key whose serialize method hands out a copy, so callers cannot change the stored bytes.
 */
package unnamed;

/**
 * A Curve25519 private key of 32 bytes, stored as they are.
 */
public final class CurvePrivateKey {

    private final byte[] key;

    /**
     * Keeps the array given to it without copying; CurveCodec clones decoded input before passing
     * it here.
     */
    CurvePrivateKey(byte[] key) {
        this.key = key;
    }

    public byte[] serialize() {
        return key.clone();
    }
}
