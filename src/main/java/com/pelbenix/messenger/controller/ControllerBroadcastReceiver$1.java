/*
 * Broadcast receiver that logs the current doze restriction on each broadcast. When the device is
 * doze-restricted, it asks the ConnectionManager singleton to request a connection with its
 * current request type, a null argument and 5000L.
 */
package com.pelbenix.messenger.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.BatteryOptimizationHelper;
import unnamed.ConnectionManager;
import unnamed.ErrorLogger;
import unnamed.LogDispatcher;

public final class ControllerBroadcastReceiver$1 extends BroadcastReceiver {
    final BatteryOptimizationHelper controller;
    public ControllerBroadcastReceiver$1(BatteryOptimizationHelper controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isDoze = BatteryOptimizationHelper.isDozeRestricted(SmsApp.appContext);
        LogDispatcher.log("GapConnection", "Idel Change -> isDoze:" + isDoze);
        if (BatteryOptimizationHelper.isDozeRestricted(context)) {
            // Any exception from the connection request is logged and swallowed, so onReceive
            // always returns normally.
            try {
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                long requestType = ConnectionManager.getInstance().requestType;
                connectionManager.requestConnection(requestType, null, 5000L);
            } catch (Exception e1) {
                ErrorLogger.log(e1);
            }

        }
    }
}
