/*
 * Contract for a key store: root key lookup, pre-key storage per address, and a count.
 */
package unnamed;

public interface KeyStore {
  public IdentityKeys getRootKey();
  public void putPreKey(PeerAddress address, IdentityPublicKey popPreKeyId);
  public int count();
}
