/*
 * Keeps a command's identifier together with the callback held for its answer; both are fixed at
 * construction.
 */
package unnamed;

/**
 * A command sent to the server whose answer is still awaited.
 */
public class PendingCall {
    public final String identifier;
    public final RequestCallback callback;

    public PendingCall(String identifier, RequestCallback callback) {
        this.identifier = identifier;
        this.callback = callback;
    }
}
