/*
 * Holds the two digit strings of the safety code screen, one for this user and one for the peer.
 */
package unnamed;

/**
 * The shown safety code: the 30 digits of this user's identity key and those of the peer's.
 */
public final class DisplayFingerprint {

    public final String localText;
    public final String remoteText;

    public DisplayFingerprint(String localText, String remoteText) {
        this.localText = localText;
        this.remoteText = remoteText;
    }
}
