/*
 * Offers two lookups, a string with a caller-supplied fallback and an int without one. Its static
 * getInstance returns nothing and only calls SecurePreferences.getInstance.
 */
package unnamed;

/**
 * Read access to the stored values of the end-to-end layer.
 */
public interface SignalStore {

    /**
     * Opens the store behind the values before anything is read from it.
     */
    static void getInstance() {
        SecurePreferences.getInstance();
    }

    String getValue(String key, String defaultValue);

    int getIntValue(String key);
}
