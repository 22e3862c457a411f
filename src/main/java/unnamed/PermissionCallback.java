/*
 * Three outcomes of one request, each with its own method, all of which an implementer must
 * provide.
 */
package unnamed;

/**
 * Outcome of a runtime permission request.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

    void onShowRationale();
}
