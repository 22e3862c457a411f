/*
 * Long-lived background service that starts the connection manager and finishes application setup
 * when created. It asks the system to restart it, and tries to bring itself back when destroyed or
 * when the app's task is removed.
 */
package com.pelbenix.messenger.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ConnectionManager;
import unnamed.LogDispatcher;

public class NotificationsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogDispatcher.log("NotificationsService", "service started");
        ConnectionManager.getInstance().start();
        SmsApp.getInstance().postInitApplication();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogDispatcher.log("NotificationsService", "onStartCommand");
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Intent broadcastIntent = new Intent("com.ringmsg.im.boot");
        // Announces the service's destruction with a broadcast of this action.
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
        // When the user removes the app's task, a one-shot alarm restarts this service through a
        // PendingIntent with request code 1001.
        PendingIntent service = PendingIntent.getService(
                getApplicationContext(),
                1001,
                new Intent(getApplicationContext(), NotificationsService.class),
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service);
    }

}
