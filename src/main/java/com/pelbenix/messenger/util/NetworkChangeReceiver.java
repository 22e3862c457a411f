/*
 * Broadcast receiver that answers every intent it is given by calling forceToStart on the shared
 * ConnectionManager.
 */
package com.pelbenix.messenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ConnectionManager;
import unnamed.ErrorLogger;

/**
 * On every connectivity change, starts a connect attempt at once (or marks the connection as
 * having no internet).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectionManager.getInstance().forceToStart();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
