/*
 * Checks the storage read permission only for URIs that point at local files, and asks the system
 * for it at most once per call. The boolean result lets the caller hold off playback until the
 * permission dialog answers. That answer comes back through the activity's permission result
 * callback under request code 0.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Asks for the storage read permission before local media is played.
 */
public final class PlayerPermissions {

    private PlayerPermissions() {
    }

    /**
     * Returns true when the permission was asked for; the caller then waits for the result
     * instead of playing.
     */
    public static boolean requestReadPermissionIfNeeded(Activity activity, Uri... uris) {
        // Before API 23 permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        for (Uri uri : uris) {
            if (isLocalFileUri(uri)) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return true;
                }
                // The first local URI decides the outcome: once the permission is granted it
                // covers every other local file too, so the rest are not checked.
                break;
            }
        }
        return false;
    }

    private static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        // A URI with no scheme is treated as a plain path and counts as local; content and http
        // URIs do not.
        return scheme == null || "file".equals(scheme);
    }
}
