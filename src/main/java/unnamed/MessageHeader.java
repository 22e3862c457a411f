/*
 * Pairs key material with a data array; the constructor always sets flags to zero and keeps the
 * key private.
 */
package unnamed;

public final class MessageHeader {

  private static final byte[] TYPE_CHAIN = {0x01};

  private static final byte[] TYPE_MESSAGE = {0x02};

  private final KeyMaterial key;

  public final byte[] data;

  public final int flags;

  public MessageHeader(KeyMaterial key, byte[] data) {
    this.flags = 0;
    this.key = key;
    this.data = data;
  }
}
