/*
 * Holds a root Session and an ordered list of further sessions, converting them to and from one
 * SessionChainMessage. fresh ends up true only for a chain made by the no-argument constructor; a
 * chain rebuilt from bytes has fresh set to false.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class SessionChain {

  public Session root;

  public LinkedList<Session> chain;

  public boolean fresh;

  public SessionChain() {
    this.fresh = false;
    this.root = new Session();
    this.chain = new LinkedList<Session>();
    this.fresh = true;
  }

  public SessionChain(byte[] serialized) {
    SessionChainMessage session = SessionChainMessage.parseFrom(serialized);

    this.root = new Session(session.root);
    this.fresh = false;
    this.chain = new LinkedList<Session>();

    for (SessionMessage child : session.chain) {
      chain.add(new Session(child));
    }
  }

  public final byte[] toBytes() {
    List<SessionMessage> chainMessages = new LinkedList<SessionMessage>();
    for (Session s : chain) {
      chainMessages.add(s.proto);
    }

    // The list is added in its iteration order, and the parsing constructor reads it back in the
    // same order.
    SessionChainMessage rootSession = SessionChainMessage.newBuilder()
        .setRoot(root.proto)
        .addAllChain(chainMessages)
        .build();

    return rootSession.toByteArray();
  }
}
