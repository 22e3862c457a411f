/*
 * Each write puts a tag before its value: the field number shifted left by three and or'd with the
 * wire type. The static size functions mirror those writes byte for byte, so a record can size its
 * buffer before writing. Varints go out seven bits at a time, lowest group first, with the high
 * bit set on every byte but the last.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the protobuf wire format to a stream, with the static size functions the records use to
 * size themselves first.
 */
public class ProtoOutput {

    private final OutputStream out;

    public ProtoOutput(OutputStream out) {
        this.out = out;
    }

    public void writeInt(int field, int value) throws IOException {
        writeTag(field, ProtoInput.WIRETYPE_VARINT);
        // int32 keeps the sign: a negative value is sign-extended to ten bytes.
        writeRawVarint64(value);
    }

    public void writeBytes(int field, ByteBlob value) throws IOException {
        writeTag(field, ProtoInput.WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint32(value.bytes.length);
        out.write(value.bytes);
    }

    public final void writeTag(int field, int wireType) throws IOException {
        writeRawVarint32((field << 3) | wireType);
    }

    public final void writeRawVarint32(int value) throws IOException {
        // The unsigned shift moves the sign bit down, so a negative int ends after five bytes.
        // Example: 1000 is written as 0xE8 and then 0x07.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public final void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    public final void writeRawBytes(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public static int intSize(int field, int value) {
        // Matches writeInt: a negative value is widened to a long and always costs ten bytes.
        return tagSize(field) + (value >= 0 ? varint32Size(value) : 10);
    }

    public static int bytesSize(int field, ByteBlob value) {
        return tagSize(field) + varint32Size(value.bytes.length) + value.bytes.length;
    }

    public static int tagSize(int field) {
        return varint32Size(field << 3);
    }

    public static int varint32Size(int value) {
        // Counts the seven-bit groups needed; any negative int has its top bit set and so needs
        // five bytes. Example: 300 fits in 14 bits but not 7, so it needs two.
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }
}
