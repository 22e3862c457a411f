/*
 * Mutable bag of public fields that callers fill and NotificationSender.send reads, falling back
 * between pairs of fields: notificationId before id, ticker before text, summaryText before
 * summary, and the largeIconPath file before largeIcon before largeIconRes.
 */
package unnamed;

import android.app.PendingIntent;

import java.util.List;

/**
 * What a notification task wants shown: texts, icons, intents and style.
 */
public class NotificationData {
    public int id;
    public int notificationId;
    public String key;
    public String type;
    public String title;
    public String subtitle;
    public String text;
    public String ticker;
    public String summary;
    public String summaryText;
    public String channelName;
    public String groupKey;
    public boolean groupable;
    /**
     * autoCancel starts true and the style starts as BIGTEXT, so both must be cleared or changed
     * explicitly.
     */
    public boolean autoCancel = true;
    /**
     * NotificationSender treats priority and highPriority alike: either one raises the importance.
     */
    public boolean priority;
    public boolean highPriority;
    public int smallIcon;
    /**
     * A Bitmap, or a drawable resource id.
     */
    public Object largeIcon;
    public int largeIconRes;
    public String largeIconPath;
    public List<String> lines;
    public NotificationStyle style = NotificationStyle.BIGTEXT;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public PendingIntent actionIntent;
    public ChatInfo2 owner;
    public ChatInfo2 extra;
    /**
     * Whose notification settings apply: "chat", "group" or "service" (the prefix of their keys).
     */
    public String settingsKey;

    public NotificationData() {
    }
}
