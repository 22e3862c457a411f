package unnamed;

/**
 * Result of an asynchronous disconnect; the failure exception may be null.
 */
public interface ConnectionCallback {
    default void onSuccess() {
        onDisconnected();
    }

    default void onFailure(Exception exception) {
        onError(exception);
    }

    /** The same results under the names the disconnect callers use. */
    default void onDisconnected() {
    }

    default void onError(Exception exception) {
    }
}
