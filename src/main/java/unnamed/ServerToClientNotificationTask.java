/*
 * Builds and posts one big-text notification for a server-sent event tied to a chat room; tapping
 * it opens MainActivity with the room id as an extra. run does all the work on whatever thread
 * executes it and logs a numbered marker after each step, so the log shows how far it got.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class ServerToClientNotificationTask implements Runnable {

	private Context context;
	private String title;
	private String message;
	private PendingIntent pendingIntent;
	private PendingIntent deleteIntent;
	private ChatInfo2 owner;
	private Long chatRoomId;

	public ServerToClientNotificationTask(Context context, String title, String message, ChatInfo2 owner, Long chatRoomId) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.pendingIntent = null;
		this.deleteIntent = null;
		this.owner = owner;
		this.chatRoomId = chatRoomId;
	}

	@Override
	public final void run() {
		LogDispatcher.log("notifis2c", "start thread");
		NotificationData data = new NotificationData();
		LogDispatcher.log("notifis2c", "1");
		data.groupKey = "";
		data.key = "";
		LogDispatcher.log("notifis2c", "2");
		Intent notificationIntent = new Intent(SmsApp.appContext, MainActivity.class);
		notificationIntent.putExtra("chatRoomId", chatRoomId);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The per-run action makes each Intent distinct, so getActivity returns a new
		// PendingIntent carrying this run's chatRoomId extra instead of an earlier matching one.
		notificationIntent.setAction("notificationS2C" + System.currentTimeMillis());
		LogDispatcher.log("notifis2c", "3");
		PendingIntent contentIntent = PendingIntent.getActivity(SmsApp.appContext, 0, notificationIntent, 0);
		LogDispatcher.log("notifis2c", "4");
		data.autoCancel = true;
		data.deleteIntent = deleteIntent;
		data.contentIntent = contentIntent;
		data.style = NotificationStyle.BIGTEXT;
		LogDispatcher.log("notifis2c", "5");
		AppPrefs.getInstance();
		// Priority follows the chat setting, the same key the inbox task uses for one-to-one
		// chats.
		data.priority = AppPrefs.getBoolean("chatNotifiPriority", true);
		data.title = title;
		data.subtitle = context.getResources().getString(2131689710);
		LogDispatcher.log("notifis2c", "6");
		data.largeIcon = 2131296869;
		LogDispatcher.log("notifis2c", "7");
		// The format string's argument is the same resource used as the subtitle.
		data.text = String.format(context.getString(2131690393), context.getString(2131689710));
		// The chat room id is narrowed to an int to serve as the notification id; a null id
		// uses 0.
		data.id = chatRoomId == null ? 0 : chatRoomId.intValue();
		data.smallIcon = 2131231528;
		data.largeIcon = 2131231551;
		data.owner = owner;
		LogDispatcher.log("notifis2c", "8");
		NotificationSender.get(context).send(data);
		LogDispatcher.log("notifis2c", "end thread");
	}
}
