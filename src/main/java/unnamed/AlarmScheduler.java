/*
 * Picks the call by API level: 23 and up use setExactAndAllowWhileIdle, and older versions use
 * setExact. Both wake the device.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Schedules a wake-up alarm that fires even when the device idles.
 */
public final class AlarmScheduler {

    private AlarmScheduler() {
    }

    /**
     * The trigger time is on the elapsed-realtime clock, not wall-clock time.
     */
    public static void schedule(AlarmManager alarm, long triggerAtElapsed, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= 23) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsed, intent);
        } else {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsed, intent);
        }
    }
}
