/*
 * Persists typed values in the private preferences file "pinned_conversations_cfg" through static
 * methods. Building the single instance is what sets the shared prefs field, so getInstance must
 * run before putValue, getString or getBoolean. Clear builds the instance on its own through the
 * private ensureInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

public final class PinnedConversationStore {

    private static SharedPreferences prefs;
    private static PinnedConversationStore instance;

    /**
     * SmsApp.appContext must already be set when the first instance is built.
     */
    private PinnedConversationStore() {
        prefs = SmsApp.appContext.getSharedPreferences("pinned_conversations_cfg", Context.MODE_PRIVATE);
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new PinnedConversationStore();
        }
    }

    public static synchronized PinnedConversationStore getInstance() {
        if (instance == null) {
            instance = new PinnedConversationStore();
        }
        return instance;
    }

    /**
     * Dispatches on runtime type: an Integer, String, Boolean, Long or Set goes to the matching
     * put call. Any other type, or null, stores nothing, though apply is still called; apply
     * changes the in-memory values at once and writes to disk later.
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
            // Unchecked cast: the elements are assumed to be Strings.
            Set<String> set = (Set<String>) object;
            editor.putStringSet(name, set);
        }
        editor.apply();
    }

    public static String getString(String name, String def) {
        return prefs.getString(name, def);
    }

    public static boolean getBoolean(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }
    public static void clear() {
        ensureInstance();
        prefs.edit().clear().apply();
    }

}
