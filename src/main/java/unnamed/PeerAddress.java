/*
 * Immutable pair of a user name and a device id. Because equals and hashCode both use the two
 * fields, it works as a map or set key.
 */
package unnamed;

/**
 * The address of one device of a user in the end-to-end layer: the user's name and the device id.
 */
public class PeerAddress {

    public final String name;
    public final int deviceId;

    public PeerAddress(String name, int deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PeerAddress)) {
            return false;
        }
        PeerAddress that = (PeerAddress) other;
        return name.equals(that.name) && deviceId == that.deviceId;
    }

    @Override
    public int hashCode() {
        // Equal addresses always give equal hashes; for example, name u with device 3 hashes to
        // u's hash XOR 3.
        return name.hashCode() ^ deviceId;
    }

    @Override
    public String toString() {
        // The name and device id joined by a dot, so u with device 3 prints as u.3.
        return name + "." + deviceId;
    }
}
