/*
 * Every method has an empty default, so an implementer overrides only the forms it needs. The
 * forms with a list receive the permissions concerned; the plain forms get only the request code.
 */
package unnamed;

import java.util.List;

/**
 * Outcome of runtime permission requests by request code; PermissionHelper calls every form, so
 * a screen overrides the ones it reacts to.
 */
public interface PermissionCallbacks {

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onPermissionGranted(int requestCode) {
    }

    default void onPermissionsGranted(int requestCode) {
    }

    default void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    default void onPermissionDenied(int requestCode, List<String> permissions) {
    }

    default void onPermissionsDenied(int requestCode) {
    }

    default void onPermissionsDenied(int requestCode, List<String> permissions) {
    }
}
