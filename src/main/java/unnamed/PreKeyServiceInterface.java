/*
 * The result comes back through the callback, not as a return value.
 */
package unnamed;

/**
 * Fetches the prekey bundle of a peer's device from the server.
 */
public interface PreKeyServiceInterface {

    void fetchPreKey(int id, PreKeyCallback callback);
}
