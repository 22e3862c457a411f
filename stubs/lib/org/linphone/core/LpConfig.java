/*
 * Stand-in for liblinphone's LpConfig, which Maven Central does not serve (liblinphone ships from its own repository
 * and needs native code): the engine's configuration file, read with a default. The stand-in engine keeps its
 * settings in memory.
 */
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/** Sectioned key/value configuration. */
public class LpConfig {

    /**
     * Never filled, so every read gives the default; liblinphone reads its config file.
     */
    private final Map<String, String> values = new HashMap<>();

    public String getString(String section, String key, String defaultValue) {
        String value = values.get(section + "/" + key);
        return value != null ? value : defaultValue;
    }
}
