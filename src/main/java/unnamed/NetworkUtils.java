/*
 * Static helper; isWifiAvailable reads the active network from ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Questions about the device's network.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** True when the active network is Wi-Fi and connected. */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no Wi-Fi instead of throwing.
        if (cm == null) {
            return false;
        }
        // No active network gives null and so false; a connected network of any type other than
        // Wi-Fi also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
