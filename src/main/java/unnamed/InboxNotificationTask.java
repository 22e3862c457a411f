/*
 * Builds and posts one inbox-style notification that summarizes new chat messages. run makes up to
 * seven preview lines, one per message, and picks the service, group or chat preference pair from
 * each message's sortOrder and selected flags. It shortens room or contact names to twenty
 * characters. The body text and settings key then follow the first message's kind, and
 * buildPreviewText gives a label for that message's type. The work runs at lowest thread priority,
 * and any exception is logged instead of a notification being posted.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class InboxNotificationTask implements Runnable {

	private Context context;
	private String title;
	private PendingIntent pendingIntent;
	private PendingIntent deleteIntent;
	private List<Message2> messages;
	private ChatInfo2 owner;
	/**
	 * Names longer than maxPreviewLength + 1 characters are cut to maxPreviewLength and followed
	 * by "... "; with 20, a 25-character title becomes its first 20 characters plus "... ", while
	 * a 21-character title is kept whole.
	 */
	private int maxPreviewLength = 20;

	/**
	 * newMessages is stored by reference, and run reads element 0 for the notification's kind, so
	 * the list must be non-empty for anything to be sent.
	 */
	public InboxNotificationTask(Context context, String title, List<Message2> newMessages, ChatInfo2 owner) {
		this.context = context;
		this.title = title;
		this.pendingIntent = null;
		this.deleteIntent = null;
		messages = newMessages;
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// Process.setThreadPriority affects the calling thread, so this lowers whichever
			// thread executes the task.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			NotificationData data = new NotificationData();
			data.key = title;
			data.owner = owner;
			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A per-run action makes this Intent differ under Intent.filterEquals, so getActivity
			// with request code 0 creates a new PendingIntent instead of matching an earlier one.
			notificationIntent.setAction("InboxNotification" + System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			data.title = context.getResources().getString(2131689710);
			// Unread plus archived chats from the database; a zero count is shown as "1", so 0
			// gives "1" and 3 gives "3".
			int countChats = ChatDatabase.countUnread() + ChatDatabase.countArchived();
			String countMessages = (countChats == 0) ? "1" : String.valueOf(countChats);
			// This count line stays as the body only on a phone layout with previews off for the
			// first message's kind; the summary line keeps it in every case.
			data.text = countMessages + " " + context.getResources().getString(2131690215);
			data.summaryText = countMessages + " " + context.getResources().getString(2131690215);
			List<String> previewMsg = new ArrayList<>();
			// at most seven messages are listed in the inbox style
			int size = messages.size() < 7 ? messages.size() : 7;
			for (int i = 0; i < size; i++) {
				// Each line starts empty; a type matched by none of the branches below leaves
				// preview as "", and that empty line is still added.
				String preview = "", message = "", msg = "";
				// Only text messages carry a body, formatted from the path field; a null path uses
				// a fixed resource string.
				if ("msgText".equalsIgnoreCase(messages.get(i).title)) {
					message = messages.get(i).path != null ?
							AppUtils.formatText(messages.get(i).path, false) : context.getString(2131690536);
				}
				// On tablet layout the name slot gets a fixed resource string instead of the room
				// title.
				if (SmsApp.isTabletLayout) {
					msg = context.getString(2131690536);
				} else {
					// A null title becomes "" so the length checks and concatenation below work on
					// a string.
					msg = ChatroomCache.getChatroom(messages.get(i).groupId).title;
					if (msg == null) {
						msg = "";
					}
				}
				// The message's kind picks the preference pair: a nonzero sortOrder uses the
				// service keys, otherwise selected uses the group keys, otherwise the chat keys;
				// settingsKey is chosen in the same order.
				if (messages.get(i).sortOrder != 0) {
					AppPrefs.getInstance();
					// data.priority is rewritten on every pass, so the last listed message decides
					// it; chat messages followed by a service message, for example, take the
					// service priority setting.
					data.priority = AppPrefs.getBoolean("serviceNotifiPriority", true);
					// On tablet layout the body becomes a fixed string and this message's line
					// stays empty.
					if (SmsApp.isTabletLayout) {
						data.text = context.getString(2131690536);
					} else {
						AppPrefs.getInstance();
						if (AppPrefs.getBoolean("serviceNotifiPreview", true)) {
							if ("msgText".equalsIgnoreCase(messages.get(i).title)) {
								// Every type branch shortens the name the same way, then pairs it
								// with the body or a type label as "name : label".
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + message;
							} else if ("msgImage".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689529);
							} else if ("msgVideo".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689608);
							} else if ("msgSticker".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689572);
							} else if ("msgVoice".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689609);
							} else if ("msgFile".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689513);
							} else if ("msgLocation".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689536);
							} else if ("msgAudio".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689472);
							} else if ("msgGif".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689520);
							}
						} else {
							// With previews off, the line is a generic resource string in place of
							// the name and body.
							preview = context.getResources().getString(2131690216);
						}
					}
				} else if (messages.get(i).selected) {
					AppPrefs.getInstance();
					data.priority = AppPrefs.getBoolean("groupNotifiPriority", true);
					if (SmsApp.isTabletLayout) {
						data.text = context.getString(2131690536);
					} else {
						AppPrefs.getInstance();
						if (AppPrefs.getBoolean("groupNotifiPreview", true)) {
							if ("msgText".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + message;
							} else if ("msgImage".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689529);
							} else if ("msgVideo".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689608);
							} else if ("msgSticker".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689572);
							} else if ("msgVoice".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689609);
							} else if ("msgFile".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689513);
							} else if ("msgLocation".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689536);
							} else if ("msgAudio".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689472);
							} else if ("msgGif".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689520);
							}
						} else {
							preview = context.getResources().getString(2131690216);
						}
					}
				} else {
					AppPrefs.getInstance();
					data.priority = AppPrefs.getBoolean("chatNotifiPriority", true);
					if (SmsApp.isTabletLayout) {
						data.text = context.getString(2131690536);
					} else {
						AppPrefs.getInstance();
						if (AppPrefs.getBoolean("chatNotifiPreview", true)) {
							// fall back to the contact's name when the chat room has no title
							if (TextUtils.isEmpty(msg)) {
								// The contact is looked up by the message's retries value;
								// displayName is preferred, nickname is used when it is empty, and
								// an unknown contact leaves the name as "".
								if (SmsApp.contactsById.containsKey(messages.get(i).retries)) {
									msg = !TextUtils.isEmpty(SmsApp.contactsById.get(messages.get(i).retries).displayName) ?
											SmsApp.contactsById.get(messages.get(i).retries).displayName :
											SmsApp.contactsById.get(messages.get(i).retries).nickname;
								}
							}
							if ("msgText".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + message;
							} else if ("msgImage".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689529);
							} else if ("msgVideo".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689608);
							} else if ("msgGif".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689520);
							} else if ("msgSticker".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689572);
							} else if ("msgVoice".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689609);
							} else if ("msgFile".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689513);
							} else if ("msgLocation".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689536);
							} else if ("msgAudio".equalsIgnoreCase(messages.get(i).title)) {
								msg = msg.length() > maxPreviewLength + 1 ? msg.substring(0, maxPreviewLength) + "... " : msg;
								preview = msg + " : " + context.getString(2131689472);
							}
						} else {
							preview = context.getResources().getString(2131690216);
						}
					}
				}
				// One line per listed message, so data.lines holds up to seven entries, some of
				// which may be empty.
				previewMsg.add(preview);
			}

			// The body follows the first message only, even though priority came from the last
			// one; with previews on it is buildPreviewText's label for that message.
			if (messages.get(0).sortOrder != 0) {

				if (SmsApp.isTabletLayout) {
					data.text = context.getString(2131690536);
				} else {
					AppPrefs.getInstance();
					if (AppPrefs.getBoolean("serviceNotifiPreview", true)) {
						data.text = buildPreviewText();
					}
				}

			} else if (messages.get(0).selected) {

				if (SmsApp.isTabletLayout) {
					data.text = context.getString(2131690536);
				} else {
					AppPrefs.getInstance();
					if (AppPrefs.getBoolean("groupNotifiPreview", true)) {
						data.text = buildPreviewText();
					}
				}

			} else {

				if (SmsApp.isTabletLayout) {
					data.text = context.getString(2131690536);
				} else {
					AppPrefs.getInstance();
					if (AppPrefs.getBoolean("chatNotifiPreview", true)) {
						data.text = buildPreviewText();
					}
				}
			}

			data.autoCancel = true;
			data.deleteIntent = deleteIntent;
			data.contentIntent = contentIntent;
			data.style = NotificationStyle.INBOX;
			data.lines = previewMsg;
			// The same fixed id is used on every run, whatever the messages are.
			data.id = 1367;
			data.smallIcon = 2131231528;
			data.largeIcon = 2131231551;
			// Same precedence as the loop, with sortOrder checked before selected, so a message
			// with sortOrder 5 and selected true maps to "service".
			data.settingsKey = messages.get(0).sortOrder != 0 ? "service" : messages.get(0).selected ? "group" : "chat";
			NotificationSender.get(context).send(data);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Maps the first message's type to a body: formatted text, or the fixed fallback when the path
	 * is null, a type label for media, and the generic preview-off string for any other type.
	 */
	private String buildPreviewText() {
		String message;
		if ("msgText".equalsIgnoreCase(messages.get(0).title)) {
			message = messages.get(0).path != null ? AppUtils.formatText(messages.get(0).path, false)
					: context.getString(2131690536);
		} else if ("msgImage".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689529);
		} else if ("msgVideo".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689608);
		} else if ("msgSticker".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689572);
		} else if ("msgVoice".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689609);
		} else if ("msgAudio".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689472);
		} else if ("msgFile".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689513);
		} else if ("msgLocation".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689536);
		} else if ("msgGif".equalsIgnoreCase(messages.get(0).title)) {
			message = context.getString(2131689520);
		} else {
			message = context.getResources().getString(2131690216);
		}
		return message;
	}
}
