/*
 * Wraps a CurvePublicKey, built from bytes through CurveCodec or taken directly; equality and
 * hashing defer to the wrapped key, so two wrappers of equal keys are equal and hash alike.
 */
package unnamed;

/**
 * The public identity key of a user, read from its stored form (type byte and 32 key bytes).
 */
public final class IdentityPublicKey {

    private final CurvePublicKey publicKey;

    public IdentityPublicKey(byte[] bytes) {
        this.publicKey = CurveCodec.decodePublicKey(bytes);
    }

    public IdentityPublicKey(CurvePublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public CurvePublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] serialize() {
        return publicKey.serialize();
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        return other instanceof IdentityPublicKey && publicKey.equals(((IdentityPublicKey) other).publicKey);
    }

    @Override
    public int hashCode() {
        return publicKey.hashCode();
    }
}
