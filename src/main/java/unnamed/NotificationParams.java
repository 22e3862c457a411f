/*
 * Mutable set of notification fields that NotificationSender fills; getContentText joins the inbox
 * lines when no text is set, and buildAction makes the single action.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything NotificationBuilder and ActionNotificationBuilder put into a notification.
 */
public class NotificationParams {
    public NotificationStyle style = NotificationStyle.TEXT;
    public int notificationId;
    public CharSequence ticker;
    public CharSequence contentTitle;
    public CharSequence isSpecialContact;
    public CharSequence count;
    public CharSequence date;
    /**
     * lines starts as an empty list, so callers can add to it without a null check.
     */
    public List<CharSequence> lines = new ArrayList<>();
    public int smallIcon;
    public Bitmap largeIcon;
    public int layoutId;
    public int bigLayoutId;
    public boolean autoCancel = true;
    public boolean highPriority;
    public boolean showAction;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public PendingIntent actionIntent;
    public CharSequence actionTitle;
    public int actionIcon;
    /**
     * The light, sound and vibration settings; a params object is its own defaults unless set.
     */
    public NotificationParams defaults = this;
    public int lightColor = 0xff3a8ccf;
    public Uri sound;
    public long[] vibratePattern;
    public CharSequence contentText;

    /**
     * The text, or for an inbox the lines one below the other.
     */
    public CharSequence getContentText() {
        // An explicit contentText always wins; with no text and no lines the result is null.
        if (contentText != null || lines == null || lines.isEmpty()) {
            return contentText;
        }
        StringBuilder text = new StringBuilder();
        // Example: lines "a" and "b" with contentText null give "a\nb"; a newline goes before
        // every line except the first.
        for (Object line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text;
    }

    public Notification.Action buildAction() {
        // With no actionIntent, the action fires contentIntent instead, so tapping it acts like
        // tapping the notification.
        return new Notification.Action.Builder(actionIcon, actionTitle, actionIntent != null ? actionIntent : contentIntent).build();
    }
}
