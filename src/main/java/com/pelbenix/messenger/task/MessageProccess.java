/*
 * Handles pushed updates about users and channels on a low-priority background worker. enqueue
 * packs a message, its topic and an action name into an intent, and onHandleIntent picks a handler
 * by the action. Most handlers parse a numeric id from the text between the first two slashes of
 * the topic and compare it with the own contact or the contactsById cache. They write changes to
 * ChatDatabase and post events through getClientConfig(). The UNKNOWN action chooses the handler
 * from the topic's pattern instead. Several handlers reschedule the shared syncRunnable one second
 * ahead, so a burst of updates ends in one ContactsUpdateEvent.
 */
package com.pelbenix.messenger.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Attachment;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.Choice;
import unnamed.ContactsUpdateEvent;
import unnamed.ContactUpdateEvent;
import unnamed.ErrorLogger;
import unnamed.JobManagerFactory;
import unnamed.LogDispatcher;
import unnamed.MediaItem2;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.Record;
import unnamed.SendMessageJob;
import unnamed.ChatDatabase;

public class MessageProccess extends IntentService {



    /**
     * One instance is shared, so removeCallbacks can cancel a pending post before each new one is
     * scheduled.
     */
    static Runnable syncRunnable = new ContactsClearedTask();

    public MessageProccess() {
        super("MessageProccess");
    }


    /**
     * The action becomes the intent action, which selects the handler; message and topic travel as
     * string extras.
     */
    public static void enqueue(Context context, String message, String topic, String action) {
        Intent intent = new Intent(context, MessageProccess.class);
        intent.setAction(action);
        intent.putExtra("message", message);
        intent.putExtra("topic", topic);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Sets the current worker thread to the lowest priority, so update handling yields to
        // other threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            final String message = intent.getStringExtra("message");
            final String topic = intent.getStringExtra("topic");

            try {
                switch (action) {


                    case "com.pelbenix.messenger.task.action.USERNAME":
                        handleUserNameChange(message, topic);
                        break;
                    case "com.pelbenix.messenger.task.action.AVATAR":
                        handleAvatarChange(message, topic);
                        break;
                    case "com.pelbenix.messenger.task.action.NICKNAME":
                        handleNicknameChange(message, topic);
                        break;
                    case "com.pelbenix.messenger.task.action.CONNECTIONSTATUS":
                        handleConnectionStatus(message, topic);
                        break;
                    case "com.pelbenix.messenger.task.action.APPLICATIONSTATUS":
                        handleApplicationStatus(message, topic);
                        break;
                    case "com.pelbenix.messenger.task.action.CHANNELMEMBERCOUNT":
                        // The id is the text between the first and second slash: for example,
                        // "x/42/y" gives group 42, and the count is parsed from the message. A
                        // topic without a second slash throws and is caught below.
                        int start = topic.indexOf("/") + 1;
                        int groupId = Integer.parseInt(topic.substring(start, topic.indexOf("/", start)));
                        int memberCount = Integer.parseInt(message);
                        ChatroomCache.setMemberCount(groupId, memberCount);
                        break;
                    case "com.pelbenix.messenger.task.action.ERROR":
                        // Missing or null "error" and "identifier" fields become empty strings
                        // instead of failing.
                        JSONObject object = new JSONObject(message);
                        String errorMessage = object.has("error") && !object.isNull("error") ? object.getString("error") : "";
                        String identifier = object.has("identifier") && !object.isNull("identifier") ? object.getString("identifier") : "";
                        MediaItem2 errorItem = new MediaItem2(-1L);
                        // The screens read the request id from path and the reason from mime.
                        errorItem.path = identifier;
                        errorItem.mime = errorMessage;
                        errorItem.title = "error";
                        SmsApp.getClientConfig().post(errorItem);
                        break;


                    case "com.pelbenix.messenger.task.action.DESC":
                        handleDescriptionChange(message, topic);
                        break;


                    case "com.pelbenix.messenger.task.action.UNKNOWN":
                        // the last part of the topic tells which kind of update arrived
                        if (AppUtils.topicMatches(topic, "p[/]\\d*[/]u")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            // Each branch catches its own failure, so one bad message is logged
                            // here and never reaches the outer catch.
                            try {
                                handleUserNameChange(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveUserName", "ERROR OCCURE : " + e.toString());
                                ErrorLogger.report(e);

                            }
                        }
                        else if (AppUtils.topicMatches(topic, "p[/]\\d*[/]a")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            try {
                                handleAvatarChange(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveAvatar", "ERROR OCCURE : " + e.toString());
                                ErrorLogger.report(e);

                            }
                        }
                        else if (AppUtils.topicMatches(topic, "p[/]\\d*[/]n")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            try {
                                handleNicknameChange(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveNickname", "ERROR OCCURE : " + e.toString());
                                ErrorLogger.report(e);

                            }
                        }
                        else if (AppUtils.topicMatches(topic, "p[/]\\d*[/]o")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            try {
                                handleApplicationStatus(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveApplicationStatus", "ERROR OCCURE : " + e.toString());
                                ErrorLogger.report(e);

                            }
                        }
                        else if (AppUtils.topicMatches(topic, "p[/]\\d*[/]c")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            try {
                                handleConnectionStatus(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveConnectionStatus", "ERROR OCCURE : " + e.toString());
                                ErrorLogger.report(e);
                            }
                        }
                        else if (AppUtils.topicMatches(topic, "p[/]\\d*[/]d")) {
                            new StringBuilder("Topic : ").append(topic).append(" Message ").append(message);
                            try {
                                // Unlike the other branches, this one only logs the failure and
                                // does not call ErrorLogger.report.
                                handleDescriptionChange(message, topic);
                            } catch (Exception e) {
                                LogDispatcher.log("arriveDescrioption", "ERROR OCCURE : " + e.toString());
                            }

                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Parse errors, a null action or topic, and failures in the handlers called
                // directly all end here. They are logged with the topic and then dropped.
                LogDispatcher.log("gap1", "error : " + e.toString() + " / " + topic);
            }



        }
    }


    /**
     * @param message : desciption text
     * @param topic   : topic send in this format : p[/]\\d*[/]d
     */
    private static void handleDescriptionChange(final String message, String topic) {
        new StringBuilder(" contact desc change : ").append(topic).append(" message : ").append(message);

        // Here the id is element 1 of a split on "/": for example, "p/42/d" gives 42, the same
        // value the substring parsing finds for such topics.
        int state = Integer.parseInt(topic.split("/")[1]);
        // The own contact changes only in memory, and the UI refreshes. No database write is made
        // for it.
        if (state == SmsApp.myContact.id) {
            if (!message.equals(SmsApp.myContact.description)) {
                SmsApp.myContact.description = message;
                AppUtils.refreshUi();
            }
        } else {
            if (SmsApp.contactsById.containsKey(state)) {
                if (!message.equals(SmsApp.contactsById.get(state).description)) {
                    // The database is written only for a cached contact whose description differs.
                    // The cache entry is then set and a ContactUpdateEvent with the chatroom id
                    // and contact id is posted.
                    ChatDatabase.updateDescription(state, message);
                }
            }
            SmsApp.contactsById.get(state).description = message;
            ChatGroup c = ChatroomCache.getChatroomByUserId(state);
            SmsApp.getClientConfig().post(new ContactUpdateEvent(c.id, SmsApp.contactsById.get(state).id));
        }
    }

    /**
     * @param message new user name
     * @param topic   p[/]\\d*[/]u
     */
    private static void handleUserNameChange(final String message, final String topic) {
        new StringBuilder(" UserName change : ").append(topic).append(" message : ").append(message);

        // The id is the text between the first two slashes: for example, "p/42/u" gives 42.
        int start = topic.indexOf("/") + 1;
        int uid = Integer.parseInt(topic.substring(start, topic.indexOf("/", start)));

        // The own contact is updated in memory. A cached other contact with a different name is
        // written, updated in the cache and announced. An id not in the cache is ignored.
        if (uid == SmsApp.myContact.id) {
            if (!message.equals(SmsApp.myContact.userName)) {
                SmsApp.myContact.userName = message;
                AppUtils.refreshUi();
            }
        } else {
            if (SmsApp.contactsById.containsKey(uid)) {
                if (!message.equals(SmsApp.contactsById.get(uid).userName)) {
                    ChatDatabase.updateUserName(uid, message);

                    SmsApp.contactsById.get(uid).userName = message;
                    ChatGroup c = ChatroomCache.getChatroomByUserId(uid);
                    SmsApp.getClientConfig().post(new ContactUpdateEvent(c.id, SmsApp.contactsById.get(uid).id));
                }
            }
        }
    }

    private static void handleAvatarChange(String message, String topic) throws JSONException {
        new StringBuilder(" Avatar change : ").append(topic).append(" message : ").append(message);

        int start = topic.indexOf("/") + 1;
        int uid = Integer.parseInt(topic.substring(start, topic.indexOf("/", start)));
        String picture = null;
        String thumb = null;
        // JSONObject.isNull is also true for a missing key, so an absent "512" or "128" leaves
        // picture or thumb null.
        JSONObject object = new JSONObject(message);
        if (!object.isNull("512")) {
            picture = object.getString("512");
        }
        if (!object.isNull("128")) {
            thumb = object.getString("128");
        }

        // Only when updateAvatar reports a change is the shared contacts event pushed one second
        // ahead, which replaces any pending post.
        if (ChatroomCache.updateAvatar(uid, picture, thumb, new boolean[]{true})) {
            SmsApp.mainHandler.removeCallbacks(syncRunnable);
            SmsApp.mainHandler.postDelayed(syncRunnable, 1000);
        }
    }


    private static void handleNicknameChange(final String message, String topic) {
        new StringBuilder(" NickName change : ").append(topic).append(" message : ").append(message);


        int start = topic.indexOf("/") + 1;
        int uid = Integer.parseInt(topic.substring(start, topic.indexOf("/", start)));
        // Ids of 3 and below are ignored entirely.
        if (uid > 3) {
            boolean changed = false;
            // changed is set for a differing own or cached nickname, and also for an id not in the
            // cache. Unknown users therefore still get the database write and the event.
            if (uid == SmsApp.myContact.id) {
                if (!message.equals(SmsApp.myContact.nickname)) {
                    SmsApp.myContact.nickname = message;
                    changed = true;

                    AppUtils.refreshUi();
                }
            } else if (SmsApp.contactsById.containsKey(uid)) {
                if (!message.equals(SmsApp.contactsById.get(uid).nickname)) {
                    SmsApp.contactsById.get(uid).nickname = message;
                    changed = true;
                }
            } else {
                changed = true;
            }
            if (changed) {
                // The nickname is written, a Record with the chatroom id, nickname and uid is
                // posted, and the shared contacts event is rescheduled.
                ChatDatabase.updateNickname(uid, message);
                ChatGroup c = ChatroomCache.getChatroomByUserId(uid);
                SmsApp.getClientConfig().post(new Record(c.id, message, uid));

                SmsApp.mainHandler.removeCallbacks(syncRunnable);
                SmsApp.mainHandler.postDelayed(syncRunnable, 1000);
            }
        }
    }


    private static void handleConnectionStatus(String message, String topic) {
        // Only the message "deleted", in any letter case, acts; every other value is ignored.
        if ("deleted".equalsIgnoreCase(message)) {
            int start = topic.indexOf("/") + 1;
            String id = topic.substring(start, topic.indexOf("/", start));
            // The contact is removed from the database and from contactsById first. Then an
            // Attachment tagged "deleted" with the id and a ContactsUpdateEvent are posted.
            ChatDatabase.deleteContact(Integer.parseInt(id));
            SmsApp.contactsById.remove(Integer.parseInt(id));
            SmsApp.getClientConfig().post(new Attachment("deleted", Integer.valueOf(id)));
            SmsApp.getClientConfig().post(new ContactsUpdateEvent());
            ChatGroup c = ChatroomCache.getChatroomByUserId(Integer.parseInt(id));
            // A chatroom with a positive id and details kind 1 also gets a "remove" message queued
            // as a low-priority background job, and is then dropped from ChatroomCache.
            if (c.id > 0 && c.details.kind == 1L) {
                Message2 message2 = new Message2();
                message2.action = "remove";
                message2.thumbnail = AppUtils.buildThumbnail(c);
                message2.setState2(c.details.kind);

                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow)
                        .addJobInBackground(new SendMessageJob(MessageController.messageToJson(message2), message2.thumbnail, message2.action, 0L));

                ChatroomCache.removeChatroom(c.id, new boolean[]{true});
            }

            // queueRefresh receives the negated id: for example, user 42 becomes -42.
            ChatroomCache.queueRefresh(-1 * Integer.valueOf(id), false, true, true);
        }
    }


    private static void handleApplicationStatus(String message, String topic) {
        try {
            new StringBuilder(" status change : ").append(topic).append(" message : ").append(message);

            int start = topic.indexOf("/") + 1;
            int userId = Integer.parseInt(topic.substring(start, topic.indexOf("/", start)));

            // A message with a comma carries the time after its first comma: "x,12345" stores
            // 12345 with true, and the part before the comma is unused. Any other text except
            // "deleted" or "now" is parsed as an int and stored with false. A non-numeric value
            // throws and is logged under handleActionAppStatus.
            if (message.contains(",")) {
                String statusTime = message.substring(message.indexOf(",") + 1, message.length());
                ChatDatabase.updateStatus(userId, Long.parseLong(statusTime), true);
                SmsApp.getClientConfig().post(new Choice(userId, true));
            } else if (!message.equalsIgnoreCase("deleted") && !message.equalsIgnoreCase("now")) {
                ChatDatabase.updateStatus(userId, Integer.valueOf(message), false);
                SmsApp.getClientConfig().post(new Choice(userId, false));

            }
            // Rescheduled for every message, including "deleted" and "now", which store nothing.
            SmsApp.mainHandler.removeCallbacks(syncRunnable);
            SmsApp.mainHandler.postDelayed(syncRunnable, 1000);
        } catch (Exception e) {
            AppUtils.logException(MessageProccess.class, "handleActionAppStatus");
        }
    }
}
