/*
 * Sets the static SmsApp.isScreenOn flag from screen-off and screen-on broadcasts; any other
 * action leaves the flag as it was.
 */
package com.pelbenix.messenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Keeps SmsApp.isScreenOn in step with the screen turning on and off.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public ScreenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first in equals, so an intent without an action is simply ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            SmsApp.isScreenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            SmsApp.isScreenOn = true;
        }
    }
}
