/*
 * Plain mutable holder with no checks: key strings that are absent stay null and absent ids stay
 * 0, as Java defaults give.
 */
package unnamed;

/**
 * The prekey bundle of a peer's device as the server sends it: one-time prekey, signed prekey,
 * identity key (as the server encodes them) and the device's registration id.
 */
public final class PreKeyData {

    public String preKey;
    public int preKeyId;
    public String signedPreKey;
    public int signedPreKeyId;
    public String identity;
    public int registrationId;
    /**
     * The device id the bundle was asked for.
     */
    public int remoteId;
}
