/*
 * Stand-in for opuslib's OpusTool, which Maven Central does not serve and whose decoder is native code: it
 * recognises an Ogg Opus file by its header, but decodes nothing, so a read returns no bytes and reports the end of
 * the stream, and the position and length stay 0.
 */
package top.oply.opuslib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Opus file access without a decoder. */
public class OpusTool {

    private int size;
    private int finished = 1;
    private long pcmOffset;

    /** Returns 1 when the file starts with an Ogg page holding an Opus header, else 0. */
    public int isOpusFile(String path) {
        if (path == null) {
            return 0;
        }
        byte[] head = new byte[36];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return 0;
                }
                read += n;
            }
        } catch (IOException e) {
            return 0;
        }
        boolean ogg = "OggS".equals(new String(head, 0, 4, StandardCharsets.US_ASCII));
        // Offset 28 is the 27-byte Ogg page header plus a one-byte segment table. A first page
        // with more segments therefore reads as not Opus here, though a full Ogg parser would
        // accept it.
        boolean opus = "OpusHead".equals(new String(head, 28, 8, StandardCharsets.US_ASCII));
        return ogg && opus ? 1 : 0;
    }

    /** Opens the file for decoding: 1 on success, 0 on failure, which it always is without the decoder. */
    public int openOpusFile(String path) {
        closeOpusFile();
        return 0;
    }

    /** Moves to a fraction of the open file; nothing is open. */
    public void seekOpusFile(float fraction) {
    }

    public void readOpusFile(ByteBuffer buffer, int capacity) {
        size = 0;
        finished = 1;
    }

    public int getSize() {
        return size;
    }

    public int getFinished() {
        return finished;
    }

    public long getPcmOffset() {
        return pcmOffset;
    }

    /** Total length of the open file; nothing is ever open here. */
    public long a() {
        return 0;
    }

    public void closeOpusFile() {
        size = 0;
        finished = 1;
        pcmOffset = 0;
    }
}
