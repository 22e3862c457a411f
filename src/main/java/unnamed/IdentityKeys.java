/*
 * Immutable pair of public identity keys, local and remote, set once in the constructor and read
 * through getters.
 */
package unnamed;

/**
 * The identity keys of one conversation: this user's and the peer's.
 */
public final class IdentityKeys {

    private final IdentityPublicKey localKey;
    private final IdentityPublicKey remoteKey;

    public IdentityKeys(IdentityPublicKey localKey, IdentityPublicKey remoteKey) {
        this.localKey = localKey;
        this.remoteKey = remoteKey;
    }

    public IdentityPublicKey getLocalKey() {
        return localKey;
    }

    public IdentityPublicKey getRemoteKey() {
        return remoteKey;
    }
}
