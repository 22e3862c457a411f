/*
 * Wraps a SessionMessage and decodes its key fields into IdentityPublicKey objects. An absent or
 * undecodable key is reported as null, while a public key that fails to decode is treated as
 * impossible.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class Session {

  public SessionMessage proto;

  public Session() {
    proto = SessionMessage.newBuilder().build();
  }

  public Session(SessionMessage proto) {
    this.proto = proto;
  }

  public final IdentityPublicKey getKey() {
    try {
      if (!proto.hasKey()) {
        return null;
      }

      return new IdentityPublicKey(proto.key.toByteArray());
    } catch (KeyFormatException ex) {
      // an unknown host anywhere in the cause chain is ignored silently
      for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
        if(cause instanceof UnknownHostException) {
          return null;
        }
      }

      // Any other cause has its stack trace written into a string, and null is still returned.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ErrorLogger.writeStackTrace(ex, pw);
      pw.flush();
      sw.toString();
    }

    return null;
  }

  public final IdentityPublicKey getPublicKey() {
    try {
      // Unlike getKey, a decoding failure here raises an AssertionError instead of returning null.
      return new IdentityPublicKey(proto.publicKey.toByteArray());
    } catch (KeyFormatException ex) {
      throw new AssertionError(ex);
    }
  }
}
