/*
 * Runs a NotificationTask synchronously under Robolectric for a chat placed in the chatroom cache.
 * It then reads the posted notification back from the shadow NotificationManager and checks the
 * title, text, summary and the content intent that opens MainActivity with the chat's group id. A
 * second run with an image message replaces the first notification instead of adding one. That
 * second notification shows the app's image string as its text in place of the message body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new message's local notification: sender as title, the text, and a tap that opens its chat in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTaskTest {

    /** The notification settings keep their defaults (preview and priority on); an earlier test may have changed them. */
    @Before
    public void setUp() {
        AppPrefs.getInstance();
        AppPrefs.clearAll();
    }

    @Test
    public void newTextMessageNotificationOpensItsChat() {
        Context context = SmsApp.appContext;
        ChatGroup chat = new ChatGroup();
        chat.groupId = 4711L;
        chat.chatId = 42;
        chat.title = "Sara";
        // The group id 4711 set above is the value the notification's intent must carry as
        // chatRoomId below.
        ChatroomCache.addChatrooms(Collections.singletonList(chat));
        ChatInfo sender = new ChatInfo();
        sender.contactName = "Sara";
        Message2 message = new Message2();
        // For this task the message's title field holds its type and path holds the text body, as
        // the assertions below read them.
        message.title = "msgText";
        message.path = "See you at six";

        new NotificationTask(context, sender, message, "Sara", "msgText", chat, 4711L, null, false).run();

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Sara", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you at six", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Sara sent a message", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // Robolectric's shadow of the PendingIntent gives back the Intent it wraps, so its target
        // class and extras can be checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4711L, open.getLongExtra("chatRoomId", 0));

        message.title = "msgImage";
        new NotificationTask(context, sender, message, "Sara", "msgImage", chat, 4711L, null, false).run();
        posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Still one notification: the second post for the same chat replaces the first rather than
        // stacking beside it.
        assertEquals(1, posted.size());
        assertEquals(context.getString(com.pelbenix.messenger.R.string.PhoneImage),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
