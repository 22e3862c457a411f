/*
 * Keeps typed values in the private preferences file "MarketResponse" through static methods.
 * Building the single instance is what sets the static prefs field, so getInstance or
 * ensureInstance must have run before putValue, getString or getLong. Of these methods, only clear
 * builds the instance itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

public final class MarketResponseStore {

    /**
     * Shared by every static method and null until the first instance is built.
     */
    private static SharedPreferences prefs;
    private static MarketResponseStore instance;

    private MarketResponseStore() {
        prefs = SmsApp.appContext.getSharedPreferences("MarketResponse", Context.MODE_PRIVATE);
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new MarketResponseStore();
        }
    }

    public static synchronized MarketResponseStore getInstance() {
        if (instance == null) {
            instance = new MarketResponseStore();
        }
        return instance;
    }

    /**
     * The editor call is chosen by the value's runtime type. Any other type, such as a Float, or
     * null, matches no branch, so apply runs with an empty edit and nothing is stored.
     * putValue("n", 5L) takes the Long branch, not the Integer one.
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
            // Unchecked cast: the set's elements are assumed to be Strings.
            Set<String> set = (Set<String>) object;
            editor.putStringSet(name, set);
        }
        editor.apply();
    }

    public static String getString(String name, String def) {
        return prefs.getString(name, def);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLong(String name) {
        return prefs.getLong(name, 0);
    }
    /**
     * Calls ensureInstance first, so clearing works even if nothing else has created the store
     * yet.
     */
    public static void clear() {
        ensureInstance();
        prefs.edit().clear().apply();
    }

}
