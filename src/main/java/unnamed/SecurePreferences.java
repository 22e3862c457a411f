/*
 * Holds values in the preferences file "sec_cfg", wrapped in EncryptedPreferences, behind static
 * accessors. The private constructor builds the wrapper and stores it in the static prefs field.
 * So getInstance must be called before any other method, including clear, which does not build the
 * instance itself. Reads return the given default, or 0 for getInt and getLong, when the key is
 * absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

public final class SecurePreferences {

    private static SharedPreferences prefs;
    private static SecurePreferences instance;

    private SecurePreferences() {
        PrefsConfig prefsConfig = new PrefsConfig();
        prefsConfig.application = SmsApp.getInstance();
        // Because debugMode and autoCommit are both true, the wrapping branch below is always
        // taken.
        prefsConfig.debugMode = true;
        prefsConfig.autoCommit = true;
        prefsConfig.prefsName = "sec_cfg";
        prefsConfig.encryptionKey = "<encryption-key>";

        SharedPreferences sharedPrefs;
        sharedPrefs = prefsConfig.application.getSharedPreferences(prefsConfig.prefsName, Context.MODE_PRIVATE);
        // wrap the plain preferences in the encrypting implementation
        if (prefsConfig.debugMode || prefsConfig.autoCommit) {
            sharedPrefs = new EncryptedPreferences(prefsConfig.application, sharedPrefs, prefsConfig.autoCommit);
            // setEncryptionKey is static, so the key is set on the EncryptedPreferences class
            // rather than on this one wrapper. It is skipped when the key is null or empty.
            if (!TextUtils.isEmpty(prefsConfig.encryptionKey)) {
                EncryptedPreferences.setEncryptionKey(prefsConfig.encryptionKey);
            }
        }

        // Every static accessor reads and writes through this wrapper.
        prefs = sharedPrefs;
    }

    public static synchronized SecurePreferences getInstance() {
        if (instance == null) {
            instance = new SecurePreferences();
        }
        return instance;
    }

    /**
     * Stores an Integer, String, Boolean or Long. Unlike the other stores there is no Set branch,
     * so a Set writes nothing, like any other type.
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
        }
        editor.apply();
    }

    public static int getInt(String name) {
        return prefs.getInt(name, 0);
    }

    public static String getString(String name, String def) {
        return prefs.getString(name, def);
    }

    public static boolean getBoolean(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }

    public static long getLong(String name) {
        return prefs.getLong(name, 0);
    }

    public static boolean contains(String name) {
        return prefs.contains(name);
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }

}
