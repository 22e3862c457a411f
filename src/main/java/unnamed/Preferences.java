/*
 * Lazily created singleton whose methods pass straight through to the static getters of AppPrefs,
 * so every caller reads the same stored values. getInstance is synchronized so that two threads
 * cannot both create the instance.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Instance view of the app's plain "cfg" settings (AppPrefs), also answering boolean resource
 * defaults.
 */
public final class Preferences {

    private static Preferences instance;

    private Preferences() {
        // Called once, when the singleton is first created; the returned instance is not kept.
        AppPrefs.getInstance();
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public long getLong(String key, long fallback) {
        return AppPrefs.getLong(key, fallback);
    }

    public String getString(String key, String fallback) {
        return AppPrefs.getString(key, fallback);
    }

    /** A switch whose default is a boolean resource; a stored value under the resource's name wins. */
    public boolean getBoolean(int boolRes) {
        // Example: a bool resource with entry name "sound_on" and value true returns true unless
        // false is stored under "sound_on". An id that is not a resource makes
        // getResourceEntryName throw.
        String name = SmsApp.appContext.getResources().getResourceEntryName(boolRes);
        return AppPrefs.getBoolean(name, SmsApp.appContext.getResources().getBoolean(boolRes));
    }
}
