/*
 * A lazy singleton over the private "marker_prefs" preferences file, opened from the app context
 * on the first getInstance call. putValue writes a flag, and isMarked reads it, creating the
 * singleton first if needed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Remembers which one-time hints and coach marks the user has already seen.
 */
public final class MarkerPrefs {

    static final String PREFS_NAME = "marker_prefs";

    private static MarkerPrefs instance;
    private final SharedPreferences prefs;

    private MarkerPrefs() {
        prefs = SmsApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MarkerPrefs getInstance() {
        if (instance == null) {
            instance = new MarkerPrefs();
        }
        return instance;
    }

    public void putValue(String name, Boolean value) {
        // A null value is stored as false; apply commits to memory at once and writes to disk in
        // the background.
        prefs.edit().putBoolean(name, value != null && value).apply();
    }

    public static boolean isMarked(String name) {
        // Names that were never stored read as false.
        return getInstance().prefs.getBoolean(name, false);
    }
}
