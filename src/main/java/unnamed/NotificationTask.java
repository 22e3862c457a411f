/*
 * Builds one status-bar notification for an incoming message and hands it to NotificationSender.
 * The constructor only stores its inputs and prepares the summary line. run() does the work: it
 * lowers its thread priority, builds an intent for MainActivity that carries the chatroom id,
 * picks one of three setting groups (group, service or chat) from the message flags, and fills in
 * the title, icon and preview text before showing the result. drawableToBitmap turns a generated
 * avatar into a Bitmap when no local image path is found, and any exception inside run() is logged
 * so that no notification is shown.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Builds and shows a notification for a received message
 */
public final class NotificationTask implements Runnable {
    private ChatInfo chatInfo;
    /**
     * Read for its selected and sortOrder flags, which choose the branch in run(), for title,
     * which holds a type tag such as msgText, and for path, which is the body shown when the tag
     * is msgText.
     */
    private Message2 message;
    private String summary;
    private String type;
    private PendingIntent defaultIntent;
    private PendingIntent actionIntent;
    /**
     * Supplies the title and image path in the group and service branches; in all three branches
     * its chatId picks the avatar color.
     */
    private ChatGroup chatGroup;
    /**
     * Stored in the launch intent as the chatRoomId extra and used to look up the chatroom's
     * pinned flag and type in ChatroomCache.
     */
    private Long chatroomId;
    /**
     * Chooses the intent action prefix in run(), either notificationBroadCast or notification.
     */
    private boolean isNotificationBroadCast;
    private ChatInfo2 extra;
    private Context context;
    
    /**
     * The path argument is used only as the first word of the summary, joined by a space to a
     * localized string, and chatSettings is kept as the message. Nothing is computed beyond that,
     * so the task can be built on one thread and run later on another.
     */
    public NotificationTask(Context context, ChatInfo chatInfo, Message2 chatSettings, String path, String type, ChatGroup chatGroup, Long chatroomId, ChatInfo2 extra, boolean isNotificationBroadCast) {
        this.context = context;
        this.chatInfo = chatInfo;
        message = chatSettings;
        summary = path + " " + context.getString(R.string.has_been_clientted_by_other_client);
        this.type = type;
        defaultIntent = null;
        actionIntent = null;
        this.chatGroup = chatGroup;
        this.chatroomId = chatroomId;
        this.extra = extra;
        this.isNotificationBroadCast = isNotificationBroadCast;
    }
    
    @Override
    public final void run() {
        try {
            // Lowering thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            final NotificationData notificationData = new NotificationData();
            notificationData.summary = summary;
            notificationData.type = type;
            final Intent intent = new Intent(SmsApp.appContext, MainActivity.class);
            // Both branches put the same chatroom id. The action gets the current time in
            // milliseconds so each intent differs under Intent.filterEquals, and
            // PendingIntent.getActivity with request code 0 then returns a new PendingIntent
            // instead of matching one built earlier for another chatroom.
            if (this.isNotificationBroadCast) {
                intent.putExtra("chatRoomId", chatroomId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("notificationBroadCast" + System.currentTimeMillis());
            } else {
                intent.putExtra("chatRoomId", chatroomId);
                intent.addFlags(67108864);
                intent.setAction("notification" + System.currentTimeMillis());
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(SmsApp.appContext, 0, intent, 134217728);
            notificationData.autoCancel = true;
            // This is always null here, because the constructor sets actionIntent to null and
            // nothing else assigns it.
            notificationData.actionIntent = actionIntent;
            notificationData.contentIntent = pendingIntent;
            notificationData.style = NotificationStyle.BIGTEXT;
            notificationData.channelName = SmsApp.getInstance().getResources().getString(R.string.notification);
            // Only a chatroom that is not pinned and has type 0 is groupable. The chatroom is
            // fetched from ChatroomCache twice, and anything thrown there is caught by the catch
            // at the end of run().
            notificationData.groupable = !ChatroomCache.getChatroom(chatroomId).isPinned && ChatroomCache.getChatroom(chatroomId).type == 0;
            // In tablet layout path stays null, so each branch then falls back to a drawn avatar.
            String path = null;
            // Branch order matters: selected is tested before sortOrder, so a message with both
            // set uses the group settings. Each branch reads its own priority and preview
            // preferences, both defaulting to true, and sets settingsKey to group, service or
            // chat.
            if (message.selected) {
                AppPrefs.getInstance();
                notificationData.highPriority = AppPrefs.getBoolean("groupNotifiPriority", true);
                notificationData.settingsKey = "group";
                // In tablet layout a fixed resource string replaces both the ticker and the title,
                // so the group name is not shown.
                if (SmsApp.isTabletLayout) {
                    notificationData.ticker = context.getString(R.string.device_scr_information);
                    notificationData.title = context.getString(R.string.device_scr_information);
                } else {
                    notificationData.ticker = chatGroup.title;
                    notificationData.title = chatGroup.title;
                    path = AppUtils.findLocalImagePath(chatGroup.getPath());
                }
                // With no local image, the initials of the group title are drawn on a color
                // derived from chatId and converted by drawableToBitmap. Otherwise only the file
                // path is passed on, and the bitmap is left for NotificationSender.
                if (path == null) {
                    notificationData.largeIcon = drawableToBitmap(AvatarBuilder.getInstance().createAvatarDrawable(AppUtils.getInitials(chatGroup.title), Color.parseColor(AppUtils.getAvatarColor(chatGroup.chatId))));
                } else {
                    notificationData.largeIconPath = path;
                }
                if (SmsApp.isTabletLayout) {
                    notificationData.text = context.getString(R.string.device_scr_information);
                } else {
                    AppPrefs.getInstance();
                    // With preview on, msgText shows the formatted message body and the other
                    // listed tags show a localized label. A tag not in the list leaves text
                    // unassigned. With preview off, the fixed string is shown instead.
                    if (AppPrefs.getBoolean("groupNotifiPreview", true)) {
                        if ("msgText".equalsIgnoreCase(message.title)) {
                            notificationData.text = AppUtils.formatMessageText(message.path, false);

                        } else if ("msgImage".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.PhoneImage);
                        } else if ("msgVideo".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.video);
                        } else if ("msgSticker".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.sticker);
                        } else if ("msgVoice".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.voice);
                        } else if ("msgAudio".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.audio);
                        } else if ("msgFile".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.file);
                        } else if ("msgLocation".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.location);
                        } else if ("msgGif".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.gif);
                        }
                    } else {
                        notificationData.text = context.getString(R.string.device_scr_information);
                    }
                }
            } else if (message.sortOrder != 0) {
                // Service branch: the same steps as the group branch, but it reads the service
                // preference keys.
                AppPrefs.getInstance();
                notificationData.highPriority = AppPrefs.getBoolean("serviceNotifiPriority", true);
                notificationData.settingsKey = "service";
                if (SmsApp.isTabletLayout) {
                    notificationData.ticker = context.getString(R.string.device_scr_information);
                    notificationData.title = context.getString(R.string.device_scr_information);
                } else {
                    notificationData.ticker = chatGroup.title;
                    notificationData.title = chatGroup.title;
                    path = AppUtils.findLocalImagePath(chatGroup.getPath());
                }
                if (path == null) {
                    notificationData.largeIcon = drawableToBitmap(AvatarBuilder.getInstance().createAvatarDrawable(AppUtils.getInitials(chatGroup.title), Color.parseColor(AppUtils.getAvatarColor(chatGroup.chatId))));
                } else {
                    notificationData.largeIconPath = path;
                }

                if (SmsApp.isTabletLayout) {
                    notificationData.text = context.getString(R.string.device_scr_information);
                } else {
                    AppPrefs.getInstance();
                    if (AppPrefs.getBoolean("serviceNotifiPreview", true)) {
                        if ("msgText".equalsIgnoreCase(message.title)) {
                            notificationData.text = AppUtils.formatMessageText(message.path, false);
                        } else if ("msgImage".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.PhoneImage);
                        } else if ("msgVideo".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.video);
                        } else if ("msgSticker".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.sticker);
                        } else if ("msgVoice".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.voice);
                        } else if ("msgAudio".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.audio);
                        } else if ("msgFile".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.file);
                        } else if ("msgLocation".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.location);
                        } else if ("msgGif".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.gif);
                        }
                    } else {
                        notificationData.text = context.getString(R.string.device_scr_information);
                    }
                }
            } else {
                // Chat branch: the ticker and title use the contact name, falling back to userName
                // when that is empty, and the image path comes from chatInfo.avatarPath instead of
                // the group.
                AppPrefs.getInstance();
                notificationData.highPriority = AppPrefs.getBoolean("chatNotifiPriority", true);
                notificationData.settingsKey = "chat";
                if (SmsApp.isTabletLayout) {
                    notificationData.ticker = context.getString(R.string.device_scr_information);
                    notificationData.title = context.getString(R.string.device_scr_information);
                } else {
                    notificationData.ticker =
                            TextUtils.isEmpty(chatInfo.contactName) ? chatInfo.userName : chatInfo.contactName;
                    notificationData.title =
                            TextUtils.isEmpty(chatInfo.contactName) ? chatInfo.userName : chatInfo.contactName;
                    path = AppUtils.findLocalImagePath(chatInfo.avatarPath);
                }
                if (path == null) {
                    // Initials here come from contactName even when the title fell back to
                    // userName, and the color still comes from chatGroup.chatId.
                    notificationData.largeIcon = drawableToBitmap(AvatarBuilder.getInstance().createAvatarDrawable(AppUtils.getInitials(chatInfo.contactName), Color.parseColor(AppUtils.getAvatarColor(chatGroup.chatId))));
                } else {
                    notificationData.largeIconPath = path;
                }
                if (SmsApp.isTabletLayout) {
                    notificationData.text = context.getString(R.string.device_scr_information);
                } else {
                    AppPrefs.getInstance();
                    if (AppPrefs.getBoolean("chatNotifiPreview", true)) {
                        if ("msgText".equalsIgnoreCase(message.title)) {
                            notificationData.text = AppUtils.formatMessageText(message.path, false);
                        } else if ("msgImage".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.PhoneImage);
                        } else if ("msgVideo".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.video);
                        } else if ("msgSticker".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.sticker);
                        } else if ("msgVoice".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.voice);
                        } else if ("msgAudio".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.audio);
                        } else if ("msgFile".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.file);
                        } else if ("msgLocation".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.location);
                        } else if ("msgGif".equalsIgnoreCase(message.title)) {
                            notificationData.text = context.getString(R.string.gif);
                        }
                    } else {
                        notificationData.text = context.getString(R.string.device_scr_information);
                    }
                }
            }
            // Every task uses this same constant id and the same two icon resources, whichever
            // branch was taken.
            notificationData.notificationId = 0x557;
            notificationData.smallIcon = R.drawable.gap_logo;
            notificationData.largeIconRes = R.drawable.log_gap_large;
            // The extra object is passed through unchanged for NotificationSender to use.
            notificationData.extra = extra;
            NotificationSender notificationSender = NotificationSender.getInstance(context);
            notificationSender.showNotification(notificationData);
        } catch (Exception e) {
            // showNotification is the last step in the try block, so any earlier failure means
            // nothing is shown and the exception only reaches the log.
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns a Bitmap for the notification's large icon. A BitmapDrawable gives back its own
     * bitmap, and any other drawable is drawn onto a new ARGB_8888 bitmap.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable whose bitmap is set returns that bitmap as it is, with no copy and
            // no redraw.
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report 0 or -1, so they get a 128 by 128 bitmap.
        // Otherwise the bitmap matches the intrinsic width and height, for example 96 by 96 for a
        // 96 by 96 avatar.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() , drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw so the drawable fills the whole bitmap; a drawable with
        // its default empty bounds would draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
