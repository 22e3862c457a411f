/*
 * Holds package-private settings fields, with the preferences name defaulting to "shared_pref" and
 * autoCommit to true.
 */
package unnamed;

import android.app.Application;

public final class PrefsConfig {
    Application application;
    String prefsName = "shared_pref";
    String encryptionKey;
    boolean debugMode;
    boolean autoCommit = true;
}
