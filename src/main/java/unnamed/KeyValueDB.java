/*
 * A lazily created, synchronized singleton whose constructor calls AppPrefs.getInstance() once.
 * getBoolean forwards to the static AppPrefs.getBoolean, so the instance holds no state.
 */
package unnamed;

/**
 * Read access to the app's settings store (the one AppPrefs writes) for code that asks for one
 * instance of it.
 */
public final class KeyValueDB {

    private static KeyValueDB instance;

    private KeyValueDB() {
        AppPrefs.getInstance();
    }

    public static synchronized KeyValueDB getInstance() {
        if (instance == null) {
            instance = new KeyValueDB();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return AppPrefs.getBoolean(key, defaultValue);
    }
}
