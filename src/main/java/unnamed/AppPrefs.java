/*
 * Keeps app settings in one private SharedPreferences file named "cfg", reached through static
 * getters and a put that picks the call by value type. The file is opened only when getInstance
 * first builds the singleton, so getInstance must run before any static accessor; until then prefs
 * is null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

@SuppressWarnings("ALL")
public final class AppPrefs {

    private static AppPrefs instance;
    /**
     * Static and shared by every call, but set by the constructor rather than when the class
     * loads.
     */
    private static SharedPreferences prefs;

    private AppPrefs() {
        prefs = SmsApp.appContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
    }

    public synchronized static AppPrefs getInstance() {
        if (instance == null)
            instance = new AppPrefs();
        return instance;
    }


    /**
     * The branch follows the runtime type: 5 goes to putInt and 5L to putLong. A Float, a Double
     * or null matches no branch, so nothing is stored for it.
     */
    public static void put(String key, Object value) {

        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Set)
            editor.putStringSet(key, (Set<String>) value);

        // apply changes the in-memory values at once and writes to disk in the background, without
        // reporting a failure.
        editor.apply();
    }

    public static int getInt(String key, int defaultAmount) {
        return prefs.getInt(key, defaultAmount);
    }

    public static String getString(String key, String defaultAmount) {
        return prefs.getString(key, defaultAmount);
    }

    public static boolean getBoolean(String key, boolean defaultAmount) {
        return prefs.getBoolean(key, defaultAmount);
    }

    public static long getLong(String key, long defaultAmount) {
        return prefs.getLong(key, defaultAmount);
    }

    public static void clearAll(){
        prefs.edit().clear().apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
