/*
 * Turns a NotificationParams object into a posted system notification, doing all the work inside
 * the constructor. It looks up the NotificationManager, switches on the params' style, builds a
 * platform Notification and posts it under the params' notificationId. Every variant it builds
 * shares the same ticker, LED, sound, vibration, title, text, icons, intents and auto-cancel
 * settings, and adds high priority only when highPriority is set. TEXT and CUSTOMBIGTEXT always
 * attach the action from buildAction(), BIGTEXT and INBOX attach it only when showAction is set,
 * and CUSTOMTEXT attaches none. The INBOX style is handed to buildInboxNotification, which reads
 * the same params and posts on its own.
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
 * Building and posting happen only in the constructor, so each notification to be shown needs a
 * new instance; nothing has to be called afterwards.
 */
public final class ActionNotificationBuilder {
    /**
     * Source of every value shown. It is read throughout the constructor and again by
     * buildInboxNotification, so it is assigned first, before the switch runs.
     */
    private NotificationParams data;
    private Context context;
    private NotificationCompat.Builder compatBuilder;
    /**
     * System notification service fetched once per instance; every posting case passes
     * data.notificationId to it, so a later post with the same id replaces the earlier
     * notification instead of adding a second one.
     */
    private NotificationManager notificationManager;
    /**
     * Holds the most recently built notification; each posting case overwrites it before notify,
     * and the custom cases also set its view fields in between.
     */
    private Notification notification;

    /**
     * data and data.defaults must be non-null, because fields of both are dereferenced in every
     * posting case; data.style alone decides which branch below builds and posts.
     */
    public ActionNotificationBuilder(NotificationParams data, Context context) {
        this.data = data;
        this.context = context;
        compatBuilder = new NotificationCompat.Builder(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The case labels are enum constants, so a null style throws NullPointerException here
        // before anything is built or posted.
        switch (this.data.style) {
            case TEXT:
                // The two branches differ only in setPriority(PRIORITY_HIGH); when highPriority is
                // false the builder keeps its default priority. setLights(color, 1000, 1000)
                // blinks the LED one second on and one second off.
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
                            .addAction(this.data.buildAction())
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
                            .addAction(this.data.buildAction())
                            .build();
                // Posting under notificationId replaces any notification this app already shows
                // with that id.
                notificationManager.notify(this.data.notificationId, notification);
                break;

            // Expanded text variant: the same base fields plus a BigTextStyle, with the action
            // button optional.
            case BIGTEXT:
                // The builder is kept in a local variable instead of one chain ending in build(),
                // so the action can be added conditionally before build() is called.
                if (this.data.highPriority) {
                    // BigTextStyle repeats the title and the full text for the expanded view and
                    // takes its summary line from isSpecialContact; setGroup("gap") gives it the
                    // same group key as the INBOX notifications, so the system can bundle them
                    // together.
                    Notification.Builder builder = new Notification.Builder(this.context)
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
                            .setGroup("gap")
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.contentTitle)
                                    .bigText(this.data.getContentText())
                                    .setSummaryText(this.data.isSpecialContact)
                            );
                    // Unlike the TEXT case, the action is added only when showAction is true; with
                    // it false the notification has no button.
                    if (this.data.showAction)
                        builder.addAction(this.data.buildAction());
                    notification = builder.build();
                } else {
                    Notification.Builder builder = new Notification.Builder(this.context)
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
                            .setGroup("gap")
                            .setStyle(new Notification.BigTextStyle()
                                    .setBigContentTitle(this.data.contentTitle)
                                    .bigText(this.data.getContentText())
                                    .setSummaryText(this.data.isSpecialContact)
                            );
                    if (this.data.showAction)
                        builder.addAction(this.data.buildAction());
                    notification = builder.build();
                }
                // Both priority branches converge here, so one notify call serves them.
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case MEDIA:

                break;

            case INBOX: {
                // buildInboxNotification builds and posts by itself, so nothing else is done here.
                buildInboxNotification();
                break;
            }

            // Collapsed custom layout with no action button; the builder fields still supply
            // ticker, sound, intents and the rest.
            case CUSTOMTEXT:
                // The layout is inflated from the app's own package using data.layoutId, and it
                // must contain views whose ids carry the names looked up below.
                RemoteViews customNotificationView = new RemoteViews(context.getPackageName(),
                        this.data.layoutId);
                // Views are found by resource name at run time; getIdentifier returns 0 when the
                // package has no id of that name, so the layout's ids must keep the names title,
                // message, image, icon, count and date.
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "title", "id", context.getPackageName()),
                        this.data.contentTitle);
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "message", "id", context.getPackageName()),
                        this.data.getContentText());
                // largeIcon is a Bitmap and smallIcon is a resource id, which is why the image
                // view and the icon view use different setters.
                customNotificationView.setImageViewBitmap(
                        context.getResources().getIdentifier(
                                "image", "id", context.getPackageName()),
                        this.data.largeIcon);
                customNotificationView.setImageViewResource(
                        context.getResources().getIdentifier(
                                "icon", "id", context.getPackageName()),
                        this.data.smallIcon);
                // count and date appear only in the custom layouts; the standard builder fields
                // carry neither.
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "count", "id", context.getPackageName()),
                        this.data.count);
                customNotificationView.setTextViewText(
                        context.getResources().getIdentifier(
                                "date", "id", context.getPackageName()),
                        this.data.date);

                // Title, text and icons still go to the builder even though the custom view is
                // used as the collapsed layout.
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
                // The custom layout is attached by writing the public contentView field of the
                // built notification, so this must come after build() and before notify().
                notification.contentView = customNotificationView;
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case CUSTOMBIGTEXT:
                // The collapsed view is filled with the same six values as in CUSTOMTEXT; each
                // case builds its own RemoteViews instance.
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

                // The expanded layout comes from data.bigLayoutId and receives title, message,
                // image, icon and date, but not count.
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

                // Here the action is attached in both branches, whatever showAction holds.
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
                            .addAction(this.data.buildAction())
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
                            .addAction(this.data.buildAction())
                            .build();
                // Both view fields are written after build() so the two custom layouts serve as
                // the collapsed and the expanded views of the posted notification.
                notification.contentView = customNotificationView2;
                notification.bigContentView = bigView;
                notificationManager.notify(this.data.notificationId, notification);
                break;

            case IMAGE:

                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void buildInboxNotification() {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        inboxStyle.setBigContentTitle(this.data.contentTitle);
        // The expanded view's summary line is taken from isSpecialContact, as in the BIGTEXT case.
        inboxStyle.setSummaryText(this.data.isSpecialContact);

        // A null lines list gives an inbox with no lines rather than an exception; otherwise each
        // entry is added in list order, so a list of three strings gives three lines, first to
        // last.
        if (this.data.lines != null)
            for (int i = 0; i < this.data.lines.size(); i++)
                inboxStyle.addLine(this.data.lines.get(i));

        // The builder is left unbuilt here so the action can be added only when showAction is set.
        if (this.data.highPriority) {
            // setGroup("gap") matches the BIGTEXT case, so inbox and big-text notifications share
            // one group key.
            Notification.Builder builder = new Notification.Builder(this.context)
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
                    .setGroup("gap");
            if (this.data.showAction)
                builder.addAction(this.data.buildAction());
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this.context)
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
                    .setGroup("gap");
            if (this.data.showAction)
                builder.addAction(this.data.buildAction());
            notification = builder.build();
        }

        // Posted under the same notificationId as the other styles, so it replaces any
        // notification already shown with that id.
        notificationManager.notify(this.data.notificationId, notification);
    }
}
