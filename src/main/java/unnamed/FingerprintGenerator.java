package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the 30-digit safety code of one identity key: the key and the user's id are hashed with
 * SHA-512 over many rounds, and six 5-byte pieces of the hash become six 5-digit groups.
 */
public final class FingerprintGenerator {

    static final int VERSION = 0;
    private static final int DEFAULT_ITERATIONS = 5200;

    private final int iterations;

    public FingerprintGenerator() {
        this(DEFAULT_ITERATIONS);
    }

    public FingerprintGenerator(int iterations) {
        this.iterations = iterations;
    }

    public String createFingerprint(String stableIdentifier, IdentityPublicKey identityKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] publicKey = identityKey.serialize();
            byte[] id = stableIdentifier.getBytes(Charset.forName("UTF-8"));
            // The first input holds two big-endian version bytes, then the serialized key, then
            // the identifier's UTF-8 bytes.
            byte[] hash = new byte[2 + publicKey.length + id.length];
            hash[0] = (byte) (VERSION >> 8);
            hash[1] = (byte) VERSION;
            System.arraycopy(publicKey, 0, hash, 2, publicKey.length);
            System.arraycopy(id, 0, hash, 2 + publicKey.length, id.length);
            // Each round hashes the previous result followed by the public key again; the first
            // round hashes the input built above.
            for (int i = 0; i < iterations; i++) {
                digest.update(hash);
                hash = digest.digest(publicKey);
            }
            // A SHA-512 result is 64 bytes, so after at least one round the 30 bytes read below
            // exist; bytes 30 to 63 are not used.
            StringBuilder text = new StringBuilder(30);
            for (int offset = 0; offset < 30; offset += 5) {
                text.append(encodedChunk(hash, offset));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-512, so this path is not expected to run.
            throw new AssertionError(e);
        }
    }

    private static String encodedChunk(byte[] hash, int offset) {
        long chunk = 0;
        for (int i = 0; i < 5; i++) {
            // Five bytes form an unsigned 40-bit big-endian number; for example, 00 00 00 01 00
            // gives 256.
            chunk = (chunk << 8) | (hash[offset + i] & 0xFFL);
        }
        // Only the last five decimal digits are kept, zero-padded, so 256 becomes "00256" and
        // 1234567 becomes "34567".
        return String.format(java.util.Locale.US, "%05d", chunk % 100000);
    }
}
