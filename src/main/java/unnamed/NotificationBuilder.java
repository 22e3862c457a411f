/*
 * Turns a NotificationParams object into a posted system notification entirely inside the
 * constructor. It fetches the NotificationManager, switches on the params' style, builds a
 * platform Notification and posts it under notificationId. Every variant shares the ticker, LED,
 * sound, vibration, title, text, icons, intents and auto-cancel settings, and gets high priority
 * only when highPriority is set. No case attaches an action button or sets a group key; the
 * variants differ only in their style object or their custom RemoteViews layouts. INBOX is handed
 * to buildInboxNotification, which reads the same params and posts on its own.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Each instance posts exactly once, from its constructor, so showing another notification means
 * constructing a new one.
 */
public final class NotificationBuilder {
    /**
     * Every value shown is read from here, both in the constructor's switch and in
     * buildInboxNotification.
     */
    private NotificationParams data;
    private Context context;
    private NotificationCompat.Builder compatBuilder;
    /**
     * Looked up once from the context; every posting case calls notify on it with
     * data.notificationId.
     */
    private NotificationManager notificationManager;
    /**
     * Overwritten by each posting case just before notify; the custom cases also set its view
     * fields first.
     */
    private Notification notification;

    /**
     * data and data.defaults must be non-null, since both are dereferenced in every posting case;
     * data.style selects the single branch that builds and posts.
     */
    public NotificationBuilder(NotificationParams data, Context context) {
        this.data = data;
        this.context = context;
        compatBuilder = new NotificationCompat.Builder(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The case labels are enum constants, so a null style throws NullPointerException before
        // any notification is built.
        switch (this.data.style) {
            case TEXT:
                // The branches differ only in setPriority(PRIORITY_HIGH); with highPriority false
                // the builder keeps its default priority. setLights(color, 1000, 1000) blinks the
                // LED for one second, then pauses for one second.
                if (this.data.highPriority)
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .build();
                else
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .build();
                // A post under an id already in use replaces that notification rather than
                // stacking a second one.
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case BIGTEXT:
                // Same base fields as TEXT plus a BigTextStyle that repeats the title and full
                // text for the expanded view and takes its summary line from isSpecialContact.
                if (this.data.highPriority)
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.contentTitle)
                                    .bigText(this.data.getContentText())
                                    .setSummaryText(this.data.isSpecialContact)
                            )
                            .build();
                else
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.contentTitle)
                                    .bigText(this.data.getContentText())
                                    .setSummaryText(this.data.isSpecialContact)
                            )
                            .build();
                // One notify call serves both priority branches.
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case MEDIA:

                break;

            case INBOX: {
                // The helper builds and posts itself, so the case ends right after it.
                buildInboxNotification();
                break;
            }

            case CUSTOMTEXT:
                // The collapsed layout is inflated from the app's own package with data.layoutId;
                // it must hold views with the names resolved below.
                RemoteViews customNotificationView = new RemoteViews(context.getPackageName(),
                        this.data.layoutId);
                // Each id is resolved by name at run time; getIdentifier returns 0 when no id of
                // that name exists, so the layout's ids must stay title, message, image, icon,
                // count and date.
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "title", "id", context.getPackageName()),
                        this.data.contentTitle);
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "message", "id", context.getPackageName()),
                        this.data.getContentText());
                // largeIcon is a Bitmap and smallIcon a resource id, hence the different setters
                // for the image and icon views.
                customNotificationView.setImageViewBitmap(
                        context.getResources().getIdentifier(
                                "image", "id", context.getPackageName()),
                        this.data.largeIcon);
                customNotificationView.setImageViewResource(
                        context.getResources().getIdentifier(
                                "icon", "id", context.getPackageName()),
                        this.data.smallIcon);
                // count and date reach the user only through these custom views; the builder has
                // no field for them.
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "count", "id", context.getPackageName()),
                        this.data.count);
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "date", "id", context.getPackageName()),
                        this.data.date);

                // The builder still receives title, text and icons, and the custom view then takes
                // over the collapsed layout.
                if (this.data.highPriority)
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.largeIcon)
                            .build();
                else
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .build();
                // Written to the public field of the built notification, so it must follow build()
                // and precede notify().
                notification.contentView = customNotificationView;
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case CUSTOMBIGTEXT:
                // The collapsed view is filled exactly as in CUSTOMTEXT, but with its own
                // RemoteViews instance.
                RemoteViews customNotificationView2 = new RemoteViews(context.getPackageName(),
                        this.data.layoutId);
                customNotificationView2.setTextViewText(
                        context.getResources().getIdentifier(
                                "title", "id", context.getPackageName()),
                        this.data.contentTitle);
                customNotificationView2.setTextViewText(
                        context.getResources().getIdentifier(
                                "message", "id", context.getPackageName()),
                        this.data.getContentText());
                customNotificationView2.setImageViewBitmap(
                        context.getResources().getIdentifier(
                                "image", "id", context.getPackageName()),
                        this.data.largeIcon);
                customNotificationView2.setImageViewResource(
                        context.getResources().getIdentifier(
                                "icon", "id", context.getPackageName()),
                        this.data.smallIcon);
                customNotificationView2.setTextViewText(
                        context.getResources().getIdentifier(
                                "count", "id", context.getPackageName()),
                        this.data.count);
                customNotificationView2.setTextViewText(
                        context.getResources().getIdentifier(
                                "date", "id", context.getPackageName()),
                        this.data.date);

                // The expanded layout is inflated from data.bigLayoutId and gets title, message,
                // image, icon and date; count is not set here.
                RemoteViews bigView = new RemoteViews(
                        context.getPackageName(),
                        this.data.bigLayoutId);
                bigView.setTextViewText(
                        context.getResources().getIdentifier(
                                "title", "id", context.getPackageName()),
                        this.data.contentTitle);
                bigView.setTextViewText(
                        context.getResources().getIdentifier(
                                "message", "id", context.getPackageName()),
                        this.data.getContentText());
                bigView.setImageViewBitmap(
                        context.getResources().getIdentifier(
                                "image", "id", context.getPackageName()),
                        this.data.largeIcon);
                bigView.setImageViewResource(
                        context.getResources().getIdentifier(
                                "icon", "id", context.getPackageName()),
                        this.data.smallIcon);
                bigView.setTextViewText(
                        context.getResources().getIdentifier(
                                "date", "id", context.getPackageName()),
                        this.data.date);

                // The base fields are identical to CUSTOMTEXT; only the two view assignments below
                // differ.
                if (this.data.highPriority)
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setLargeIcon(this.data.largeIcon)
                            .build();
                else
                    notification = new Notification.Builder(this.context)
                            .setTicker(this.data.ticker)
                            .setLights(data.defaults.lightColor, 1000, 1000)
                            .setSound(data.defaults.sound)
                            .setVibrate(data.defaults.vibratePattern)
                            .setContentTitle(this.data.contentTitle)
                            .setContentText(this.data.getContentText())
                            .setSmallIcon(this.data.smallIcon)
                            .setContentIntent(this.data.contentIntent)
                            .setAutoCancel(this.data.autoCancel)
                            .setDeleteIntent(this.data.deleteIntent)
                            .setLargeIcon(this.data.largeIcon)
                            .build();
                // Both fields are assigned after build(), so the two custom layouts serve as the
                // collapsed and expanded views of the posted notification.
                notification.contentView = customNotificationView2;
                notification.bigContentView = bigView;
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case IMAGE:

                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildInboxNotification() {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        inboxStyle.setBigContentTitle(this.data.contentTitle);
        // The summary line comes from isSpecialContact, as in the BIGTEXT case.
        inboxStyle.setSummaryText(this.data.isSpecialContact);

        // A null lines list leaves the inbox empty instead of failing; otherwise the entries are
        // added in order, so a two-item list yields two lines, index 0 on top.
        if (this.data.lines != null)
            for (int i = 0; i < this.data.lines.size(); i++)
                inboxStyle.addLine(this.data.lines.get(i));

        // The branches differ only in setPriority(PRIORITY_HIGH); both end in build(), since no
        // action is ever added here.
        if (this.data.highPriority)
            notification = new Notification.Builder(this.context)
                    .setTicker(this.data.ticker)
                    .setLights(data.defaults.lightColor, 1000, 1000)
                    .setSound(data.defaults.sound)
                    .setVibrate(data.defaults.vibratePattern)
                    .setContentTitle(this.data.contentTitle)
                    .setContentText(this.data.getContentText())
                    .setSmallIcon(this.data.smallIcon)
                    .setContentIntent(this.data.contentIntent)
                    .setAutoCancel(this.data.autoCancel)
                    .setDeleteIntent(this.data.deleteIntent)
                    .setLargeIcon(this.data.largeIcon)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(inboxStyle)
                    .build();
        else
            notification = new Notification.Builder(this.context)
                    .setTicker(this.data.ticker)
                    .setLights(data.defaults.lightColor, 1000, 1000)
                    .setSound(data.defaults.sound)
                    .setVibrate(data.defaults.vibratePattern)
                    .setContentTitle(this.data.contentTitle)
                    .setContentText(this.data.getContentText())
                    .setSmallIcon(this.data.smallIcon)
                    .setContentIntent(this.data.contentIntent)
                    .setAutoCancel(this.data.autoCancel)
                    .setDeleteIntent(this.data.deleteIntent)
                    .setLargeIcon(this.data.largeIcon)
                    .setStyle(inboxStyle)
                    .build();

        // Posted under notificationId like every other style, so it replaces any notification
        // already shown with that id.
        notificationManager.notify(this.data.notificationId, notification);
    }
}
