/*
 * Pairs a public key with its private key, as CurveCodec.generateKeyPair returns them; both
 * references are fixed once the pair is built.
 */
package unnamed;

/**
 * A Curve25519 public key with its private key.
 */
public final class CurveKeyPair {

    private final CurvePublicKey publicKey;
    private final CurvePrivateKey privateKey;

    public CurveKeyPair(CurvePublicKey publicKey, CurvePrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public CurvePublicKey getPublicKey() {
        return publicKey;
    }

    public CurvePrivateKey getPrivateKey() {
        return privateKey;
    }
}
