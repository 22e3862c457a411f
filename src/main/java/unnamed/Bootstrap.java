/*
 * Creates the two preference stores first, then fills each of two MQTT server keys from ApiConfig
 * only when it is empty.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

/**
 * First step of the application start: opens the preference stores that the static accessors
 * need, and points the MQTT connection at the configured server while no server address has been
 * stored yet (registration stores the one the server gives).
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void start(SmsApp app) {
        // Called for the side effect of creating the stores before the static getters use them.
        AppPrefs.getInstance();
        SecurePreferences.getInstance();
        // Only a missing or empty value is filled, so an address already stored is never
        // overwritten.
        if (TextUtils.isEmpty(SecurePreferences.getString("MQTT_SERVER_ADDRESS", ""))) {
            SecurePreferences.putValue("MQTT_SERVER_ADDRESS", ApiConfig.mqttHost);
        }
        if (TextUtils.isEmpty(SecurePreferences.getString("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", ""))) {
            SecurePreferences.putValue("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", ApiConfig.mqttScheme);
        }
    }
}
