/*
 * Only forwards the name and device id to PeerAddress; it adds no fields or behaviour.
 */
package unnamed;

/**
 * The peer address under the name the encryption screen uses.
 */
public final class ProtocolAddress extends PeerAddress {

    public ProtocolAddress(String name, int deviceId) {
        super(name, deviceId);
    }
}
