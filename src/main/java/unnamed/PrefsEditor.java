/*
 * Implements SharedPreferences.Editor by forwarding each write to the owner's underlying editor,
 * with keys passed through owner.encryptKey and values through owner.encryptValue. Every scalar is
 * turned into a string first, so int 5 is stored through putString as the encrypted form of "5",
 * not as an int. Nothing is written until apply or commit is called.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

public final class PrefsEditor implements SharedPreferences.Editor {
    final EncryptedPreferences owner;
    final SharedPreferences.Editor delegate;

    public PrefsEditor(EncryptedPreferences ep) {
        owner = ep;
        // Each PrefsEditor has one delegate editor, so all of its puts land in the same batch.
        delegate = owner.preferences.edit();
    }

    @Override
    public SharedPreferences.Editor putStringSet(
            String key, Set<String> values) {
        delegate.putStringSet(owner.encryptKey(key),
                EncryptedPreferences.encodeStringSet(owner, values));
        return this;
    }

    @Override public void apply() {
        delegate.apply();
    }

    @Override public boolean commit() {
        return delegate.commit();
    }

    @Override
    public SharedPreferences.Editor clear() {
        // clear ignores keys, so it removes every entry in the underlying preferences, including
        // entries not written through this class.
        delegate.clear();
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        delegate.remove(owner.encryptKey(key));
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        delegate.putString(owner.encryptKey(key),
                owner.encryptValue(Boolean.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        delegate.putString(owner.encryptKey(key),
                owner.encryptValue(Float.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        delegate.putString(owner.encryptKey(key),
                owner.encryptValue(Long.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        delegate.putString(owner.encryptKey(key),
                owner.encryptValue(Integer.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        delegate.putString(owner.encryptKey(key), owner.encryptValue(value));
        return this;
    }
}
