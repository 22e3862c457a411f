/*
 * Forwards both calls unchanged to PermissionHelper. A null activity is therefore reported as
 * lacking permission, and a due rationale is shown as a dialog before asking.
 */
package unnamed;

import android.app.Activity;

/**
 * Permission check and request for plain activities; the same as PermissionHelper.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        return PermissionHelper.hasPermissions(activity, permissions);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        PermissionHelper.requestPermissions(activity, rationale, requestCode, permissions);
    }
}
