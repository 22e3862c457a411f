/*
 * Makes Curve25519 key pairs with the library's pure-Java provider, and rebuilds public and
 * private keys from their stored bytes. Every decode checks the input first and throws
 * KeyFormatException on a null, empty, wrongly typed or wrongly sized array. Decoding a public key
 * expects the form that CurvePublicKey.serialize writes.
 */
package unnamed;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * Makes and reads Curve25519 keys, through the pure-Java provider of curve25519-java.
 */
public final class CurveCodec {

    /**
     * A single provider instance serves every call.
     */
    private static final Curve25519 CURVE = Curve25519.getInstance(Curve25519.JAVA);

    private CurveCodec() {
    }

    public static CurveKeyPair generateKeyPair() {
        Curve25519KeyPair pair = CURVE.generateKeyPair();
        return new CurveKeyPair(new CurvePublicKey(pair.getPublicKey()), new CurvePrivateKey(pair.getPrivateKey()));
    }

    /**
     * Reads the stored form: the type byte 0x05 and 32 key bytes.
     */
    public static CurvePublicKey decodePublicKey(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new KeyFormatException("No key type identifier");
        }
        int type = bytes[0] & 0xFF;
        if (type != CurvePublicKey.DJB_TYPE) {
            throw new KeyFormatException("Bad key type: " + type);
        }
        // Longer input is accepted, and only the first 33 bytes are read; for example, 34 bytes
        // starting with 0x05 give a key from bytes 1 to 32, and byte 33 is ignored.
        if (bytes.length < 33) {
            throw new KeyFormatException("Bad key length: " + bytes.length);
        }
        byte[] key = new byte[32];
        System.arraycopy(bytes, 1, key, 0, 32);
        return new CurvePublicKey(key);
    }

    public static CurvePrivateKey decodePrivateKey(byte[] bytes) {
        // A private key has no type byte, so it must be exactly 32 bytes long; a null array is
        // reported as length 0.
        if (bytes == null || bytes.length != 32) {
            throw new KeyFormatException("Bad private key length: " + (bytes == null ? 0 : bytes.length));
        }
        // Copies the array, so later changes to the caller's array leave the key unchanged.
        return new CurvePrivateKey(bytes.clone());
    }
}
