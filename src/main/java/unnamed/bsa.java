package unnamed;

/**
 * The media could not be decoded: a is its mime type, b whether a secure decoder was needed, c
 * the decoder that failed (null when none was found).
 */
public class bsa extends Exception {
    public final String a;
    public final boolean b;
    public final String c;

    public bsa(String mimeType, Throwable cause, boolean secureDecoderRequired, String decoderName) {
        super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
        this.a = mimeType;
        this.b = secureDecoderRequired;
        this.c = decoderName;
    }
}
