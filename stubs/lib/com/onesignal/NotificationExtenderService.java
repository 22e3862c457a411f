/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * the service the app subclasses to see each push before it is shown (onNotificationProcessing) and to show it its
 * own way (displayNotification with an extender). A push reaches it as a start intent with the push fields as extras
 * (title, body, bigPicture, launchURL, custom: the extra data as JSON); no push service sends any here. A push the
 * subclass leaves to it is shown in the tray, and opening it tells OneSignal's opened handler and opens the app.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelbenix.messenger.services.OverrideSettings;

import org.json.JSONException;
import org.json.JSONObject;

/** Processes and shows received pushes. */
public abstract class NotificationExtenderService extends Service {

    private static final String ACTION_OPENED = "com.onesignal.NOTIFICATION_OPENED";
    private static final String CHANNEL_ID = "push";
    private static int nextId = 1;

    private OSNotificationReceivedResult current;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (ACTION_OPENED.equals(intent.getAction())) {
            opened(intent);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                process(intent);
                stopSelf(startId);
            }
        }, "NotificationExtender").start();
        return START_NOT_STICKY;
    }

    private synchronized void process(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = payloadOf(intent);
        // Always false here, so every push is handled as if it arrived in the background;
        // OneSignal's SDK sets it from whether the app is in front.
        result.isAppInFocus = false;
        current = result;
        try {
            if (!onNotificationProcessing(result)) {
                displayNotification(null);
            }
        } finally {
            current = null;
        }
    }

    /** Shows the push being processed in the tray, letting the settings' extender change it. */
    public void displayNotification(OverrideSettings settings) {
        // Returns nothing here, while OneSignal's displayNotification returns the displayed
        // result, which holds the notification id.
        OSNotificationReceivedResult result = current;
        if (result == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id;
        synchronized (NotificationExtenderService.class) {
            id = nextId++;
        }
        OSNotificationPayload payload = result.payload;
        Intent open = new Intent(this, getClass()).setAction(ACTION_OPENED).putExtra("androidNotificationId", id)
                .putExtra("title", payload.title).putExtra("body", payload.body)
                .putExtra("bigPicture", payload.bigPicture).putExtra("launchURL", payload.launchURL)
                .putExtra("custom", payload.additionalData == null ? null : payload.additionalData.toString());
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        // Only the title and body reach the tray; bigPicture goes into the open intent but is
        // never drawn, whereas OneSignal's SDK shows it as a large image.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (settings != null && settings.extender != null) {
            builder.extend(settings.extender);
        }
        manager.notify(id, builder.build());
        OneSignal.shown(id);
    }

    private void opened(Intent intent) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.androidNotificationId = intent.getIntExtra("androidNotificationId", 0);
        result.notification.payload = payloadOf(intent);
        if (OneSignal.openedHandler != null) {
            OneSignal.openedHandler.notificationOpened(result);
        }
        // The app's launch screen always opens and launchURL is ignored; OneSignal's SDK opens a
        // push's launch URL in the browser when one is set.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static OSNotificationPayload payloadOf(Intent intent) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = intent.getStringExtra("title");
        payload.body = intent.getStringExtra("body");
        payload.bigPicture = intent.getStringExtra("bigPicture");
        payload.launchURL = intent.getStringExtra("launchURL");
        String custom = intent.getStringExtra("custom");
        if (custom != null) {
            try {
                payload.additionalData = new JSONObject(custom);
            } catch (JSONException e) {
                payload.additionalData = null;
            }
        }
        return payload;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
