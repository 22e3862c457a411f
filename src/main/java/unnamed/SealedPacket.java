/*
 * Holds a KeyedPayload header and a MessageHeader body; outside code creates it through the public
 * three-argument constructor.
 */
package unnamed;

public final class SealedPacket {

  public final KeyedPayload header;

  public final MessageHeader body;

  public SealedPacket(KeyedPayload headerMessage, MessageHeader messageMessage, byte unused) {
    this(headerMessage, messageMessage);
  }

  private SealedPacket(KeyedPayload headerMessage, MessageHeader messageMessage) {
    this.header = headerMessage;
    this.body = messageMessage;
  }
}
