/*
 * Both outcomes receive an ErrorInfo, so success and failure carry the same detail type.
 */
package unnamed;

/**
 * Told whether an end-to-end session could be set up.
 */
public interface SignalCallback {

    void onSuccess(ErrorInfo errorInfo);

    void onFail(ErrorInfo errorInfo);
}
