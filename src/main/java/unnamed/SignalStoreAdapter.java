/*
 * Serves SignalStore reads from SecurePreferences, calling getInstance before each static lookup
 * and discarding its result.
 */
package unnamed;

public final class SignalStoreAdapter implements SignalStore {

    @Override
    public final String getValue(String str, String str2) {
        SecurePreferences.getInstance();
        return SecurePreferences.getString(str, str2);
    }

    @Override
    public final int getIntValue(String str) {
        SecurePreferences.getInstance();
        return SecurePreferences.getInt(str);
    }
}
