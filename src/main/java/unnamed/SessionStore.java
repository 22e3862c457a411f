/*
 * Contract for loading, storing and checking session chains by peer address.
 */
package unnamed;

public interface SessionStore {
  public SessionChain load(PeerAddress address);
  public void store(PeerAddress address, SessionChain record);
  public boolean contains(PeerAddress address);
}
