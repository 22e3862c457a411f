package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * Storage permission check of the player fragment.
 */
public final class caj {

    private caj() {
    }

    public static boolean a(Activity activity, Uri... uris) {
        return PlayerPermissions.requestReadPermissionIfNeeded(activity, uris);
    }
}
