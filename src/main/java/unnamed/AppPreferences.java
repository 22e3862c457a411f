/*
 * A singleton whose only work is making sure AppPrefs.getInstance has run before a flag is written
 * through AppPrefs' static put. Every put call first goes through getInstance, so the order holds
 * even when this is the first AppPrefs use in the process.
 */
package unnamed;

/**
 * Static writer of flags into the app's "cfg" settings (AppPrefs).
 */
public final class AppPreferences {

    private static AppPreferences instance;

    private AppPreferences() {
        AppPrefs.getInstance();
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public static void put(String key, boolean value) {
        getInstance();
        AppPrefs.put(key, value);
    }
}
