package unnamed;

/**
 * Result of an asynchronous disconnect; the failure exception may be null.
 */
public interface ConnectionCallback {
    void onSuccess();
    void onFailure(Exception exception);
}
