/*
 * A lazily created singleton. getLocalKeyPair returns this device's identity pair; when nothing is
 * stored under LOCAL_IDENTITY_KEY it generates one, serialises both halves into a KeyRecordMessage
 * and writes that Base64-encoded. Store.getIdentity reads a peer's public key under
 * REMOTE_IDENTITY_PREFIX plus the address text and pairs it with the local public key, so the
 * first lookup can also create the local pair. Both lookups read through the Store's values.
 */
package unnamed;

import android.util.Base64;

/**
 * Holds this device's identity key pair (made on first use and kept in the secure preferences as
 * a key record) and gives the identity keys of a conversation with a peer.
 */
public final class IdentityManager {

    static final String LOCAL_IDENTITY_KEY = "SIGNAL_IDENTITY_KEY_PAIR";
    /**
     * Peer keys are stored under this prefix followed by the address's string form.
     */
    static final String REMOTE_IDENTITY_PREFIX = "SIGNAL_IDENTITY_";

    private static IdentityManager instance;

    public final Store store = new Store();

    private IdentityManager() {
    }

    public static synchronized IdentityManager getInstance() {
        if (instance == null) {
            instance = new IdentityManager();
        }
        return instance;
    }

    /**
     * This device's identity key pair; a new one is made and stored when none is stored yet.
     */
    synchronized CurveKeyPair getLocalKeyPair() {
        SignalStore.getInstance();
        String stored = store.values.getValue(LOCAL_IDENTITY_KEY, null);
        // Being synchronized keeps two threads from both generating and writing a new pair.
        if (stored == null) {
            CurveKeyPair pair = CurveCodec.generateKeyPair();
            KeyRecordMessage record = new KeyRecordMessage(ByteBlob.copyFrom(pair.getPublicKey().serialize()),
                    ByteBlob.copyFrom(pair.getPrivateKey().serialize()));
            // NO_WRAP keeps the encoded record on one line, and the decode below uses the same
            // flag.
            stored = Base64.encodeToString(record.toByteArray(), Base64.NO_WRAP);
            SecurePreferences.putValue(LOCAL_IDENTITY_KEY, stored);
        }
        // Both branches end here, so a freshly made pair goes through the same decode as a stored
        // one.
        return new IdentityKeyHolder(Base64.decode(stored, Base64.NO_WRAP)).toKeyBundle();
    }

    /**
     * The identity keys known for peers, read from the stored values.
     */
    public final class Store {

        final SignalStore values = new SignalStoreAdapter();

        /**
         * The identity keys of the conversation with address; fails when the peer's identity
         * key is not known on this device.
         */
        public Identity getIdentity(PeerAddress address) {
            SignalStore.getInstance();
            // The lookup key is the prefix joined with the address's toString.
            String remote = values.getValue(REMOTE_IDENTITY_PREFIX + address, null);
            if (remote == null) {
                // A missing peer key fails at once instead of returning an Identity with no remote
                // key.
                throw new IllegalStateException("No identity key known for " + address);
            }
            IdentityPublicKey remoteKey = new IdentityPublicKey(Base64.decode(remote, Base64.NO_WRAP));
            // Calling getLocalKeyPair here takes the outer manager's lock and may create the local
            // pair.
            IdentityPublicKey localKey = new IdentityPublicKey(getLocalKeyPair().getPublicKey());
            return new Identity(address, new IdentityKeys(localKey, remoteKey));
        }
    }

    /**
     * A peer and the identity keys of the conversation with it.
     */
    public static final class Identity {

        public final PeerAddress address;
        public final IdentityKeys keys;

        Identity(PeerAddress address, IdentityKeys keys) {
            this.address = address;
            this.keys = keys;
        }
    }
}
