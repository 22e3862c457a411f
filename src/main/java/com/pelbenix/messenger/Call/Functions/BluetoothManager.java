/*
 * Reports whether call audio can go to a Bluetooth headset: the adapter must exist and be switched
 * on, and the headset profile must be connected; one shared instance serves every caller.
 */
package com.pelbenix.messenger.Call.Functions;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * Tells whether a Bluetooth headset is connected, so call audio can go to it.
 */
public class BluetoothManager {
    private static final BluetoothManager instance = new BluetoothManager();

    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Checks run left to right and stop early, so a device without Bluetooth (null
            // adapter) never reaches the profile query.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            // A denied Bluetooth permission shows up as a SecurityException; it is reported as no
            // headset.
            return false;
        }
    }
}
