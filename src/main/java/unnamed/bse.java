package unnamed;

/**
 * The decoders of the device could not be queried.
 */
public class bse extends Exception {

    public bse(Throwable cause) {
        super("Failed to query underlying media codecs", cause);
    }
}
