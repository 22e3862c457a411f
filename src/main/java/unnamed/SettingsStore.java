/*
 * Stores typed values in the private preferences file "settings_cfg" through static methods, with
 * getBoolean as the only reader. The static prefs field is set when the single instance is built,
 * so getInstance must run before putValue or getBoolean. Clear builds the instance first through
 * ensureInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

public final class SettingsStore {

    private static SharedPreferences prefs;
    private static SettingsStore instance;

    private SettingsStore() {
        prefs = SmsApp.appContext.getSharedPreferences("settings_cfg", Context.MODE_PRIVATE);
    }

    /**
     * Private, so code outside this class reaches the same lazy creation only through getInstance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Types without a branch, and null, store nothing, though apply still runs. The change reaches
     * memory at once and disk later.
     */
    public static void putValue(String name, Object object) {
        SharedPreferences.Editor editor = prefs.edit();
        if (object instanceof Integer) {
            int i = (Integer) object;
            editor.putInt(name, i);
        } else if (object instanceof String) {
            String s = (String) object;
            editor.putString(name, s);
        } else if (object instanceof Boolean) {
            boolean b = (Boolean) object;
            editor.putBoolean(name, b);
        } else if (object instanceof Long) {
            long l = (Long) object;
            editor.putLong(name, l);
        } else if (object instanceof Set) {
            Set<String> set = (Set<String>) object;
            editor.putStringSet(name, set);
        }
        editor.apply();
    }

    public static boolean getBoolean(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }
    public static void clear() {
        ensureInstance();
        prefs.edit().clear().apply();
    }

}
