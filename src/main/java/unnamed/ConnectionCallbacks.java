/*
 * Receives connect and disconnect events for a custom tabs service. WeakCustomTabsConnection
 * relays these events.
 */
package unnamed;

public interface ConnectionCallbacks {
    void onConnected(CustomTabsClientHandle client);
    void onDisconnected();
}
