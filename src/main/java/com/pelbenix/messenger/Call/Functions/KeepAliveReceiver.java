/*
 * Handles a repeating alarm that keeps a running SIP core marked reachable. Each broadcast sets
 * the core reachable and then books the next broadcast ten minutes later, so the chain keeps
 * itself going only while the core runs.
 */
package com.pelbenix.messenger.Call.Functions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.linphone.core.LinphoneCore;

import unnamed.AlarmScheduler;
import unnamed.LinphoneManager;

/**
 * Wakes the call service every ten minutes so the SIP core stays reachable, and sets the next
 * wake-up.
 */
public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LinphoneCore core = LinphoneManager.getCoreIfRunning();
        // No core means no further alarm is booked, so the chain of wake-ups ends here until
        // something else schedules this receiver again.
        if (core == null) {
            return;
        }
        core.setNetworkReachable(true);
        // ONE_SHOT makes each PendingIntent usable once, so every wake-up builds a fresh one for
        // the next alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAliveReceiver.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 10 * 60 * 1000 = 600000 ms, measured on the elapsed-realtime clock, which keeps counting
        // while the device sleeps.
        AlarmScheduler.schedule(alarm, SystemClock.elapsedRealtime() + 10 * 60 * 1000, pending);
    }
}
