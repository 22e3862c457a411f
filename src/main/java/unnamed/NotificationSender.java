/*
 * A process-wide singleton. On each call to send it makes sure the notification channel exists on
 * newer Android, and copies NotificationData into a NotificationParams with fallbacks between
 * pairs of fields. When a settings key is given it overlays the stored light, sound and vibration
 * settings. It then hands the result to ActionNotificationBuilder when there is an action intent,
 * or to NotificationBuilder otherwise. showNotification and getInstance are plain aliases.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Turns NotificationData into a posted notification.
 */
public class NotificationSender {
    private static NotificationSender instance;

    private final Context context;

    private NotificationSender(Context context) {
        // Holds the application context, so the singleton does not keep the first caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at the same time cannot create two instances; contexts
     * passed on later calls are ignored.
     */
    public static synchronized NotificationSender get(Context context) {
        if (instance == null) {
            instance = new NotificationSender(context);
        }
        return instance;
    }

    public static NotificationSender getInstance(Context context) {
        return get(context);
    }

    public void showNotification(NotificationData data) {
        send(data);
    }

    public void send(NotificationData data) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from API 26; the channel id is always the package name, so all
            // notifications go to one channel, named after channelName or, when that is empty, the
            // package name.
            String name = TextUtils.isEmpty(data.channelName) ? context.getPackageName() : data.channelName;
            manager.createNotificationChannel(new NotificationChannel(context.getPackageName(), name,
                    data.highPriority || data.priority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationParams params = new NotificationParams();
        params.style = data.style == null ? NotificationStyle.BIGTEXT : data.style;
        // Zero notificationId means unset, so id is used instead; for example notificationId 0 and
        // id 7 post as 7.
        params.notificationId = data.notificationId != 0 ? data.notificationId : data.id;
        // An empty ticker falls back to the text; in the same way summaryText takes priority over
        // summary for isSpecialContact below.
        params.ticker = !TextUtils.isEmpty(data.ticker) ? data.ticker : data.text;
        params.contentTitle = data.title;
        params.contentText = data.text;
        params.isSpecialContact = !TextUtils.isEmpty(data.summaryText) ? data.summaryText : data.summary;
        if (data.lines != null) {
            params.lines.addAll(data.lines);
            // For an inbox the explicit text is dropped, so getContentText builds it from the
            // lines.
            if (params.style == NotificationStyle.INBOX) {
                params.contentText = null;
            }
        }
        params.smallIcon = data.smallIcon;
        params.largeIcon = loadLargeIcon(data);
        params.autoCancel = data.autoCancel;
        params.highPriority = data.highPriority || data.priority;
        params.contentIntent = data.contentIntent;
        params.deleteIntent = data.deleteIntent;
        // Without a key the light colour keeps the params default, and sound and vibration stay
        // null.
        if (!TextUtils.isEmpty(data.settingsKey)) {
            applySettings(params, data.settingsKey);
        }
        if (data.actionIntent != null) {
            params.actionIntent = data.actionIntent;
            // The action reuses the small icon and takes its label from subtitle.
            params.actionIcon = data.smallIcon;
            params.actionTitle = data.subtitle;
            params.showAction = true;
            // The builder is constructed and not kept; constructing it is all send does with it.
            new ActionNotificationBuilder(params, context);
        } else {
            new NotificationBuilder(params, context);
        }
    }

    /**
     * The light, ringtone and vibration chosen in the notification settings, with that screen's
     * defaults: the device's notification sound until one is chosen ("" is silent), no vibration.
     */
    static void applySettings(NotificationParams params, String key) {
        // Prefs keys are the settings key plus a suffix; for example "chat" gives "chatledColor",
        // "chatringtoneuri" and "chatNotifiVibreId".
        AppPrefs.getInstance();
        params.lightColor = AppPrefs.getInt(key + "ledColor", 0xffe200ff);
        String sound = AppPrefs.getString(key + "ringtoneuri", null);
        // Three cases: no stored value gives the device's default notification sound, an empty
        // string gives null, and anything else is parsed as a URI.
        params.sound = sound == null ? Settings.System.DEFAULT_NOTIFICATION_URI : TextUtils.isEmpty(sound) ? null : Uri.parse(sound);
        int vibrate = AppPrefs.getInt(key + "NotifiVibreId", 0);
        // Vibration id 1 gives the pattern {500, 500}, 2 gives {1000, 1000}, and 0 or any other
        // value gives no pattern.
        params.vibratePattern = vibrate == 1 ? new long[]{500, 500} : vibrate == 2 ? new long[]{1000, 1000} : null;
    }

    private Bitmap loadLargeIcon(NotificationData data) {
        // A file path wins only when it decodes; a missing or unreadable file falls through to
        // largeIcon and then to a resource id.
        if (!TextUtils.isEmpty(data.largeIconPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(data.largeIconPath);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (data.largeIcon instanceof Bitmap) {
            return (Bitmap) data.largeIcon;
        }
        // An Integer in largeIcon takes priority over largeIconRes; a zero id gives no icon
        // instead of a decode call.
        int res = data.largeIcon instanceof Integer ? (Integer) data.largeIcon : data.largeIconRes;
        return res != 0 ? BitmapFactory.decodeResource(context.getResources(), res) : null;
    }
}
