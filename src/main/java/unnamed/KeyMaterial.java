/*
 * Stores the given arrays themselves, without copying or length checks, so later changes by the
 * caller show through.
 */
package unnamed;

/**
 * The keys of one sealed message: the 32-byte AES key, the 16-byte IV and the message counter.
 */
public final class KeyMaterial {

    public final byte[] cipherKey;
    public final byte[] iv;
    public final int counter;

    public KeyMaterial(byte[] cipherKey, byte[] iv, int counter) {
        this.cipherKey = cipherKey;
        this.iv = iv;
        this.counter = counter;
    }
}
