/*
 * Wraps one ConnectionState reference in a mutable public field.
 */
package unnamed;

public final class StateHolder {
    public ConnectionState state;

    public StateHolder(ConnectionState state) {
        this.state = state;
    }
}
