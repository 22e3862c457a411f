/*
 * Forwards every broadcast it receives, unchanged, to a single receiver that is built once around
 * the given helper. That receiver keeps the same helper instance for the life of this object.
 */
package com.pelbenix.messenger.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BatteryOptimizationHelper;

/**
 * Told when the device enters or leaves idle mode; asks for the server connection again when it
 * idles. The work is ControllerBroadcastReceiver$1's.
 */
public class DeviceIdleReceiver extends BroadcastReceiver {
    private final BroadcastReceiver delegate;

    public DeviceIdleReceiver(BatteryOptimizationHelper helper) {
        this.delegate = new ControllerBroadcastReceiver$1(helper);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onReceive(context, intent);
    }
}
