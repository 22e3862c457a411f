/*
 * Two outcomes of one request: success delivers the parsed bundle, and failure delivers an
 * ErrorInfo.
 */
package unnamed;

/**
 * Told the outcome of a prekey request: the bundle, or the error.
 */
public interface PreKeyCallback {

    void onPreKeyReceived(PreKeyData preKeyData);

    void onError(ErrorInfo errorInfo);
}
