/*
 * Returns the system's ANDROID_ID, or an empty string when the system has none, so callers never
 * get null.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The device identifier sent at registration: the system's ANDROID_ID (no phone permission is
 * needed for it).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
