/*
 * Reads forward from a start offset up to a fixed limit, keeping its place in pos. Every read
 * advances pos and none goes past the limit, so a short input raises ProtoParseException instead
 * of reading beyond the slice. Callers loop on readTag until it returns 0, then read or skip each
 * field by the wire type held in the tag's low three bits. position and copyFrom let a caller copy
 * out the raw bytes read since a saved position.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads the protobuf wire format (varints, fixed-width and length-delimited fields) from a byte
 * array.
 */
public class ProtoInput {

    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_START_GROUP = 3;
    static final int WIRETYPE_END_GROUP = 4;
    static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private final int limit;
    private int pos;

    public ProtoInput(byte[] data) {
        this(data, 0, data.length);
    }

    public ProtoInput(byte[] data, int offset, int length) {
        this.buffer = data;
        this.pos = offset;
        // limit is an absolute index into buffer, so an input made from a slice never reads the
        // bytes after that slice.
        this.limit = offset + length;
    }

    /**
     * The next field tag, or 0 at the end of the input.
     */
    public int readTag() throws IOException {
        if (pos >= limit) {
            return 0;
        }
        int tag = readRawVarint32();
        // The field number is the tag shifted right by three, so tags 0 to 7 carry field 0, which
        // the format forbids. Example: tag 0x08 is field 1 with wire type 0.
        if ((tag >>> 3) == 0) {
            throw new ProtoParseException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    /**
     * An int32 value; negative values are written as ten-byte varints and read back truncated.
     */
    public int readInt() throws IOException {
        return (int) readRawVarint64();
    }

    public ByteBlob readBytes() throws IOException {
        int size = readRawVarint32();
        // A zero length shares the single EMPTY blob instead of allocating; a negative length is
        // rejected by readRawBytes.
        return size == 0 ? ByteBlob.EMPTY : new ByteBlob(readRawBytes(size));
    }

    final int position() {
        return pos;
    }

    final byte[] copyFrom(int start) {
        // start must be a position saved earlier from this input and no greater than pos;
        // otherwise the array size is negative and creating the array throws.
        byte[] copy = new byte[pos - start];
        System.arraycopy(buffer, start, copy, 0, copy.length);
        return copy;
    }

    /**
     * Skips the value of the field whose tag was just read; false for an end-group tag.
     */
    public boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WIRETYPE_FIXED64:
                readRawBytes(8);
                return true;
            case WIRETYPE_LENGTH_DELIMITED:
                // The length comes first as a varint, then that many bytes are dropped.
                readRawBytes(readRawVarint32());
                return true;
            case WIRETYPE_START_GROUP:
                int inner;
                // Nested fields are skipped until a tag ends the group or the input runs out; an
                // inner end-group tag stops the loop because skipField returns false for it.
                do {
                    inner = readTag();
                } while (inner != 0 && skipField(inner));
                // The end tag must carry the same field number: a group opened with tag 43 (field
                // 5, type 3) must close with 44 (field 5, type 4).
                if (inner != (((tag >>> 3) << 3) | WIRETYPE_END_GROUP)) {
                    throw new ProtoParseException("Protocol message end-group tag did not match expected tag.");
                }
                return true;
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32:
                readRawBytes(4);
                return true;
            default:
                throw new ProtoParseException("Protocol message tag had invalid wire type.");
        }
    }

    public int readRawVarint32() throws IOException {
        // The cast keeps the low 32 bits, so a ten-byte negative int32 comes back as its original
        // value.
        return (int) readRawVarint64();
    }

    public long readRawVarint64() throws IOException {
        long result = 0;
        // Each byte carries seven payload bits, lowest group first, and a value uses at most ten
        // bytes (shifts 0 to 63). Example: bytes 0xE8 0x07 give 104 + 7 × 128 = 1000.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= limit) {
                throw truncated();
            }
            byte b = buffer[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new ProtoParseException("CodedInputStream encountered a malformed varint.");
    }

    public byte[] readRawBytes(int size) throws IOException {
        if (size < 0) {
            throw new ProtoParseException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // The check compares against the remaining length rather than adding, so a very large size
        // cannot overflow pos + size.
        if (size > limit - pos) {
            throw truncated();
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }

    private static ProtoParseException truncated() {
        return new ProtoParseException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
