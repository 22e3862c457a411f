/*
 * Checks through PowerManager whether the device is in idle mode and the app's package is not
 * exempt from battery optimisation. The lazily created instance holds no state; the check itself
 * is static.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Tells whether the system's battery saver (Doze) currently holds the app back.
 */
public final class BatteryOptimizationHelper {

    private static BatteryOptimizationHelper instance;

    private BatteryOptimizationHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BatteryOptimizationHelper getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizationHelper();
        }
        return instance;
    }

    /** True while the device is idle and the app is not exempt from battery optimisation. */
    public static boolean isDozeRestricted(Context context) {
        // Idle mode and the exemption check exist only from Android M, so earlier versions and a
        // null context give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Both must hold: the device idle and the package not exempt; a missing service gives
        // false.
        return power != null && power.isDeviceIdleMode()
                && !power.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
