/*
 * Lists the lifecycle states ConnectionManager stores and broadcasts for each handle.
 */
package unnamed;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    ERROR,
    NOINTERNET,
    SYNC,
    NONE,
}
