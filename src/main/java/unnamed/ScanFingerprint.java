/*
 * Builds a safety code's QR payload as a field-numbered record written through ProtoOutput. Each
 * user's id and key are first encoded into a sub-record of their own. The two sub-records are then
 * ordered by unsigned byte comparison, and the version and both sub-records are written into one
 * byte array held in data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The QR payload of a safety code: a record with the version (field 1) and the two users' ids and
 * identity keys (fields 2 and 3, each an id (1) and key (2) pair).
 */
public final class ScanFingerprint {

    public final ByteBlob data;

    public ScanFingerprint(String localId, IdentityPublicKey localKey, String remoteId, IdentityPublicKey remoteKey) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ProtoOutput output = new ProtoOutput(bytes);
            output.writeInt(1, FingerprintGenerator.VERSION);
            ByteBlob local = party(localId, localKey);
            ByteBlob remote = party(remoteId, remoteKey);
            // The two parties go in byte order, not local first, so both ends of a conversation
            // make the same payload and a scanned code can be compared as it is.
            boolean localFirst = compare(local.bytes, remote.bytes) <= 0;
            // Identical sub-records compare as 0, so the local party goes first.
            output.writeBytes(2, localFirst ? local : remote);
            output.writeBytes(3, localFirst ? remote : local);
        } catch (IOException e) {
            // Writing into memory is not expected to fail, so the IOException is rethrown
            // unchecked and the constructor declares nothing.
            throw new IllegalStateException("Writing to a byte array failed", e);
        }
        this.data = new ByteBlob(bytes.toByteArray());
    }

    /**
     * Compares bytes as unsigned values from 0 to 255, so 0x80 sorts after 0x7F. When one array is
     * a prefix of the other, the shorter sorts first: {1,2} comes before {1,2,0}.
     */
    private static int compare(byte[] a, byte[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int diff = (a[i] & 0xFF) - (b[i] & 0xFF);
            if (diff != 0) {
                return diff;
            }
        }
        return a.length - b.length;
    }

    private static ByteBlob party(String id, IdentityPublicKey key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtoOutput output = new ProtoOutput(bytes);
        // The id is encoded explicitly as UTF-8, so the payload bytes do not depend on the
        // device's default charset.
        output.writeBytes(1, ByteBlob.copyFrom(id.getBytes(Charset.forName("UTF-8"))));
        output.writeBytes(2, ByteBlob.copyFrom(key.serialize()));
        return new ByteBlob(bytes.toByteArray());
    }
}
