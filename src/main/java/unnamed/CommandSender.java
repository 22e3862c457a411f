/*
 * Builds chat commands as JSON and sends them to publish-subscribe topics, either directly through
 * publishAsync on a command thread or by queueing a SendMessageJob on a status or command job
 * queue. Topics take the form "u/<user>", "u/<other>/<own>" or "g/<group>", or come from
 * AppUtils.getTopicForGroup. Several senders draw a random identifier from nextIdentifier, record
 * it as a key in the shared static pendingIds map, and return it so callers can test it later with
 * hasPending. getInstance must run before any identifier is drawn, because that call also creates
 * the shared Random. Callbacks passed to publishAsync hear the outcome only after the queued
 * publish has been attempted.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommandSender {
    /**
     * Created only inside getInstance. nextIdentifier reads it, so drawing an identifier before
     * the first getInstance call dereferences null.
     */
    private static Random random;
    private static CommandSender instance;

    /**
     * Keyed by command identifier. Every shown sender stores null as the value, so only the
     * presence of a key carries meaning, which is what hasPending tests.
     */
    public static HashMap<String, PendingCall> pendingIds = new HashMap<>();
    /** The same map as pendingIds, under the name the bot forms use. */
    public static HashMap<String, PendingCall> pendingRequests = pendingIds;
    /**
     * Maps action ids to the threads running them. cancelAction locks on this map while it
     * interrupts and removes an entry.
     */
    public HashMap<String, Thread> threads = new HashMap<>();

    /**
     * Lazily builds the single instance and the shared Random in one step. Later calls return the
     * same object and keep the same Random.
     */
    public static CommandSender getInstance() {
        if (instance == null) {
            random = new Random();
            instance = new CommandSender();
        }
        return instance;
    }

    /**
     * Sends a "terminate" command naming a device to the current user's own topic at QoS 2. For
     * example, userId 3 gives topic "u/3" and a payload of
     * {"type":"terminate","data":{"device":...},"identifier":...}.
     */
    public String sendTerminate(String device, RequestCallback callback) throws JSONException {
        JSONObject json;
        JSONObject data;
        String topic = "u/" + SmsApp.myContact.userId;
        json = new JSONObject();
        data = new JSONObject();
        data.put("device", device);
        json.put("type", "terminate");
        json.put("data", data);
        String identifier = nextIdentifier();
        json.put("identifier", identifier);
        publishAsync(json.toString(), topic, callback, 2);
        // publishAsync only queues the work, so the identifier is recorded and returned without
        // waiting for the publish outcome. The callback reports that outcome later.
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Publishes a "groupAccess" command whose data is the raw string given, to topic "g/<id>". For
     * example, id 15 gives "g/15".
     */
    public String sendGroupAccess(RequestCallback callback, long id, String data) throws JSONException {
        JSONObject json;
        String topic = "g/" + id;
        json = new JSONObject();
        json.put("type", "groupAccess");
        json.put("data", data);
        String identifier = nextIdentifier();
        json.put("identifier", identifier);
        publishAsync(json.toString(), topic, callback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Queues a group "view" receipt on the status queue instead of publishing directly. The topic
     * travels in the message's thumbnail field and the command name in its title. id must parse as
     * an int, or Integer.valueOf throws NumberFormatException on the caller's thread. The parsed
     * int is also passed as the job's fourth argument. Always returns null.
     */
    public static String sendGroupView(String id, String groupId) {
        String topic = "g/" + groupId;
        Message2 messageNew = new Message2();
        messageNew.thumbnail = topic;
        messageNew.title = "view";
        messageNew.setServerId2((long) Integer.valueOf(id).intValue());
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.STATUS_QUEUE).addJobInBackground(new SendMessageJob(MessageController.messageToJson(messageNew), messageNew.thumbnail, messageNew.title, Integer.valueOf(id).intValue()));
        return null;
    }

    /**
     * The topic puts the other user first and the current user second, so otherUserId 7 and own
     * userId 3 give "u/7/3". The identifier is the stored MQTT client id followed by ":0". The job
     * receives both the parsed server id and messageId.
     */
    public static String sendUserView(String serverId2, long otherUserId, long messageId) throws JSONException {
        String topic = "u/" + String.valueOf(otherUserId) + "/" + SmsApp.myContact.userId;
        JSONObject json = new JSONObject();
        json.put("id", Integer.valueOf(serverId2));
        json.put("topic", topic);
        json.put("type", "view");
        SecurePreferences.getInstance();
        json.put("identifier", SecurePreferences.getString("MQTT_CLIENTID", "") + ":0");
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.STATUS_QUEUE).addJobInBackground(new SendMessageJob(json.toString(), topic, "view", Integer.valueOf(serverId2).intValue(), messageId));
        return null;
    }

    /**
     * Works like sendGroupView but for "like". It goes to the command queue with 0L as the job's
     * last argument.
     */
    public static String sendGroupLike(String id, String groupId) {
        String topic = "g/" + groupId;
        Message2 messageNew = new Message2();
        messageNew.thumbnail = topic;
        messageNew.title = "like";
        messageNew.setServerId2((long) Integer.valueOf(id).intValue());
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.COMMAND_QUEUE).addJobInBackground(new SendMessageJob(MessageController.messageToJson(messageNew), messageNew.thumbnail, messageNew.title, 0L));
        return null;
    }

    /**
     * Builds the like payload directly as JSON rather than through messageToJson, addresses it to
     * the topic of the given chat, and queues it on the status queue.
     */
    public static String sendUserLike(String id, ChatGroup itm) throws JSONException {
        String topic = AppUtils.getTopicForGroup(itm);
        JSONObject json = new JSONObject();
        json.put("id", Integer.valueOf(id));
        json.put("topic", topic);
        json.put("type", "like");
        SecurePreferences.getInstance();
        json.put("identifier", SecurePreferences.getString("MQTT_CLIENTID", "") + ":0");
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.STATUS_QUEUE).addJobInBackground(new SendMessageJob(json.toString(), topic, "like", 0L));
        return null;
    }

    /**
     * Mirror of sendGroupLike with the command name "unlike".
     */
    public static String sendGroupUnlike(String id, String groupId) {
        String topic = "g/" + groupId;
        Message2 messageNew = new Message2();
        messageNew.thumbnail = topic;
        messageNew.title = "unlike";
        messageNew.setServerId2((long) Integer.valueOf(id).intValue());
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.COMMAND_QUEUE).addJobInBackground(new SendMessageJob(MessageController.messageToJson(messageNew), messageNew.thumbnail, messageNew.title, 0L));
        return null;
    }

    /**
     * Mirror of sendUserLike with type "unlike".
     */
    public static String sendUserUnlike(String id, ChatGroup itm) throws JSONException {
        String topic = AppUtils.getTopicForGroup(itm);
        JSONObject json = new JSONObject();
        json.put("id", Integer.valueOf(id));
        json.put("topic", topic);
        json.put("type", "unlike");
        SecurePreferences.getInstance();
        json.put("identifier", SecurePreferences.getString("MQTT_CLIENTID", "") + ":0");
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.STATUS_QUEUE).addJobInBackground(new SendMessageJob(json.toString(), topic, "unlike", 0L));
        return null;
    }

    /**
     * Publishes an "empty" command for the chat. The random identifier is also parsed back into
     * the message's localId, so the same number, e.g. "1234", serves as both the local id and the
     * pending key.
     */
    public String sendEmpty(RequestCallback callback, ChatGroup itm) {
        Message2 messageNode = new Message2();
        messageNode.title = "empty";
        // The server id comes from the locally stored chat id for the group, not from the
        // ChatGroup object.
        messageNode.setServerId2(ChatDatabase.getGroupChatId(itm.groupId));
        messageNode.thumbnail = AppUtils.getTopicForGroup(itm);
        String identifier = nextIdentifier();
        messageNode.localId = Long.parseLong(identifier);
        publishAsync(MessageController.messageToJson(messageNode), messageNode.thumbnail, callback, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Queues a "delete" for the message ids in the JSON array. The topic and type are read back
     * out of the built object when the job is created. With isBoth the payload gains
     * {"data":{"both":true}}; without it, no data key is sent.
     */
    public static String sendDelete(ChatGroup itm, JSONArray ids, boolean isBoth) throws JSONException {
        String identifier = nextIdentifier();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("topic", AppUtils.getTopicForGroup(itm));
        jsonObject.put("type", "delete");
        jsonObject.put("identifier", identifier);
        jsonObject.put("id", ids);
        if (isBoth) {
            JSONObject data = new JSONObject();
            data.put("both", true);
            jsonObject.put("data", data);
        }
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.COMMAND_QUEUE).addJobInBackground(new SendMessageJob(jsonObject.toString(), jsonObject.getString("topic"), jsonObject.getString("type"), 0L));
        return identifier;
    }

    /**
     * The mute flag is sent as the bare boolean value of "data", e.g.
     * {"type":"mute","data":true,...}, and queued on the command queue.
     */
    public static String sendMute(ChatGroup itm, boolean mute) throws JSONException {
        String identifier = nextIdentifier();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("topic", AppUtils.getTopicForGroup(itm));
        jsonObject.put("type", "mute");
        jsonObject.put("identifier", identifier);
        jsonObject.put("data", mute);
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.COMMAND_QUEUE).addJobInBackground(new SendMessageJob(jsonObject.toString(), jsonObject.getString("topic"), jsonObject.getString("type"), 0L));
        return identifier;
    }

    /**
     * Here the identifier sits inside the nested data object next to message_id, not at the top
     * level. No callback is given, so the publish outcome is reported to no caller.
     */
    public String sendTriggerButton(ChatGroup itm, long messageId, String data) throws JSONException {
        String identifier = nextIdentifier();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("topic", AppUtils.getTopicForGroup(itm));
        jsonObject.put("type", "triggerButton");
        JSONObject triggerData = new JSONObject();
        triggerData.put("data", data);
        triggerData.put("message_id", messageId);
        triggerData.put("identifier", identifier);
        jsonObject.put("data", triggerData);
        publishAsync(jsonObject.toString(), AppUtils.getTopicForGroup(itm), null, 2);
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * Typing status goes out at QoS 0 with no callback. The status is wrapped as {"status":...}
     * JSON and carried as a string in the message's path field.
     */
    public void sendTyping(ChatGroup itm, String status) throws JSONException {
        String topic = AppUtils.getTopicForGroup(itm);
        JSONObject data = new JSONObject();
        data.put("status", status);
        Message2 messageNode = new Message2();
        messageNode.title = "typing";
        messageNode.path = data.toString();
        messageNode.thumbnail = topic;
        publishAsync(MessageController.messageToJson(messageNode), topic, null, 0);
    }

    /**
     * Sends a "groupAds" flag at QoS 0 with no identifier and no callback, so nothing is recorded
     * in pendingIds.
     */
    public void sendGroupAds(ChatGroup itm, boolean status) throws JSONException {
        String topic = AppUtils.getTopicForGroup(itm);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "groupAds");
        jsonObject.put("data", status);
        publishAsync(jsonObject.toString(), topic, null, 0);
    }

    /**
     * Returns null at once; the publish itself runs later on ControllerThreads.commandThread. The
     * optional method argument overrides the command type used for the topic check, and only its
     * first element is read.
     */
    public PendingCall publishAsync(final String msg, final String topic, final RequestCallback callback, final int qos, final String... method) {
        ControllerThreads.commandThread.post(new Runnable() {
            public void run() {
                try {
                    ConnectionManager cm = ConnectionManager.getInstance();
                    ConnectionManager.getInstance();
                    if (cm.isConnected(ConnectionManager.clientId)) {
                        ConnectionManager.getInstance();
                        ConnectionManager.getInstance();
                        // The publisher timeout is raised to 90 seconds for this publish. It is
                        // set back to 15 seconds afterwards, but only if the connection is still
                        // up at that point.
                        ConnectionManager.getClient(ConnectionManager.clientId).publisher.setTimeout(90000L);
                        String type = "";
                        // When no method is given, the type comes from the payload's "type" key. A
                        // payload that is not a JSON object makes the JSONObject constructor
                        // throw, and the outer catch reports that as a failure. A missing or null
                        // "type" leaves the type empty, which never equals "msgCall".
                        if (method.length > 0) {
                            type = method[0];
                        } else {
                            JSONObject jsd = new JSONObject(msg);
                            if (jsd.has("type") && !jsd.isNull("type")) {
                                type = jsd.getString("type");
                            }
                        }
                        // Topics of the form u/0/<n> are refused for everything but call signalling
                        if ("msgCall".equalsIgnoreCase(type) || !AppUtils.matchesPattern(topic, "u\\/0\\/[0-9]*$")) {
                            try {
                                LogDispatcher.log("commandExecuter", topic + " " + msg);
                                PublishMessage mqttMessage = new PublishMessage();
                                // The message is never retained. Its payload is the string's bytes
                                // in the platform default charset.
                                mqttMessage.setQos(qos);
                                mqttMessage.setRetained(false);
                                mqttMessage.setPayload(msg.getBytes());
                                ConnectionManager.getInstance();
                                ConnectionManager.getInstance();
                                ConnectionManager.getClient(ConnectionManager.clientId).publisher.publish(topic,
                                        mqttMessage.payload, qos);
                                // Success is reported only after publish returns without throwing,
                                // and it is delivered on the main thread.
                                if (callback != null) {
                                    AppUtils.runOnMainThread(new Runnable() {
                                        public void run() {
                                            callback.onSuccess(null);
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                if (callback != null) {
                                    AppUtils.runOnMainThread(new Runnable() {
                                        public void run() {
                                            callback.onFailure(null, new Throwable(e));
                                        }
                                    });
                                }
                            }
                            cm = ConnectionManager.getInstance();
                            ConnectionManager.getInstance();
                            if (cm.isConnected(ConnectionManager.clientId)) {
                                ConnectionManager.getInstance();
                                ConnectionManager.getInstance();
                                ConnectionManager.getClient(ConnectionManager.clientId).publisher.setTimeout(15000L);
                            }
                        } else {
                            String str = topic + " is invalid";
                            if (callback != null) {
                                callback.onFailure(null, new Throwable("Invalid topic"));
                            }
                            throw new Exception(new Throwable("Invalid topic"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(null, new Throwable("No Connection"));
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        AppUtils.runOnMainThread(new Runnable() {
                            public void run() {
                                callback.onFailure(null, new Throwable(e));
                            }
                        });
                    }
                }
            }
        }, 0L);
        return null;
    }

    /**
     * Queues an already built payload on the command queue with 0L as the job's last argument,
     * leaving the sending to the job.
     */
    public static void publishJob(String msg, String type, String topic) {
        JobManagerFactory.getInstance();
        JobManagerFactory.getManager(JobManagerFactory.COMMAND_QUEUE).addJobInBackground(new SendMessageJob(msg, topic, type, 0L));
    }

    /**
     * Draws from 10 to 30009 inclusive: nextInt(30000) gives 0 to 29999, and 10 is added. A drawn
     * value is not checked against pendingIds, so the same identifier can be returned twice.
     */
    public static String nextIdentifier() {
        return String.valueOf(random.nextInt(30000) + 10);
    }

    /**
     * A null or empty identifier gives false without touching the map.
     */
    public static boolean hasPending(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            return pendingIds.containsKey(identifier);
        }
        return false;
    }

    /**
     * Sends a call-signalling command. method, from, from2 and to_GMN must be non-null, because
     * length() or equalsIgnoreCase is called on them. All parameters are first written to the call
     * log.
     */
    public String sendMsgCall(String method, String status, String topic, String type,
                              String from, String to_Sip, int level, String from2, String to_GMN, String clientId,
                              String lat, String lon) throws JSONException {
        String str = " \n client: " + clientId + " \n Method: " + method + " \n level: " + " " + level + " \n sender: " + from + " \n receiver: " + to_Sip + " \n sender_username: " + from2 + " \n receiver_username: " + to_GMN + " \n type: " + type + " \n status: " + status + " \n topic: " + topic;
        SipManager.create();
        SipManager.writeCallLog("Send MsgCall " + method, str);
        String identifier = nextIdentifier();
        JSONObject json = new JSONObject();
        json.put("type", "msgCall");
        json.put("topic", topic);
        JSONObject data = new JSONObject();
        // Optional fields are added only when non-empty. "to" is always present unless method is
        // "pass" in any letter case, and it is "" when to_Sip is null or empty. "receiver" appears
        // only for a non-empty to_Sip. For example, method "invite" with to_Sip "" gives "to":""
        // and no "receiver".
        if (from2.length() != 0) {
            data.put("sender_username", from2);
        }
        if (to_GMN.length() != 0) {
            data.put("receiver_username", to_GMN);
        }
        if (!method.equalsIgnoreCase("pass")) {
            if (!TextUtils.isEmpty(to_Sip)) {
                data.put("to", to_Sip);
            } else {
                data.put("to", "");
            }
        }
        if (from.length() != 0) {
            data.put("sender", from);
        }
        if (!TextUtils.isEmpty(to_Sip) && to_Sip.length() != 0) {
            data.put("receiver", to_Sip);
        }
        data.put("topic", topic);
        data.put("method", method);
        data.put("type", type);
        // duration is always sent as 0, and deviceIdentifier carries the stored MQTT client id.
        data.put("duration", 0L);
        data.put("status", status);
        data.put("lat", lat);
        data.put("long", lon);
        SecurePreferences.getInstance();
        data.put("deviceIdentifier", SecurePreferences.getString("MQTT_CLIENTID", ""));
        json.put("data", data);
        String msg = "client " + clientId + " sendMsgCall: " + json.toString();
        // Passing "msgCall" as method makes publishAsync skip parsing the payload. It also lets
        // this command reach topics that the pattern check refuses for other types.
        publishAsync(json.toString(), topic, null, 2, "msgCall");
        pendingIds.put(identifier, null);
        return identifier;
    }

    /**
     * The data object uses the given name as its key. For example, name "speaker" and status "off"
     * give {"type":"muteDevice","data":{"speaker":"off"}} on topic "u/<own userId>". No identifier
     * is drawn or recorded.
     */
    public void sendMuteDevice(String name, String status, RequestCallback callback) throws JSONException {
        JSONObject json;
        JSONObject data;
        String topic = "u/" + SmsApp.myContact.userId;
        json = new JSONObject();
        json.put("type", "muteDevice");
        data = new JSONObject();
        data.put(name, status);
        json.put("data", data);
        publishAsync(json.toString(), topic, callback, 2);
    }

    /**
     * An unknown actionId does nothing beyond the log line. A known one is interrupted and dropped
     * from the map, so a second cancel for it does nothing.
     */
    public void cancelAction(String actionId) {
        LogDispatcher.log("sendAction", "stop -> " + actionId);
        synchronized (this.threads) {
            if (this.threads.containsKey(actionId)) {
                ((Thread) this.threads.get(actionId)).interrupt();
                this.threads.remove(actionId);
            }
        }
    }

    /** A fresh command identifier (see nextIdentifier). */
    public static String newIdentifier() {
        // Calling getInstance first guarantees that the shared Random exists before nextIdentifier
        // uses it.
        getInstance();
        return nextIdentifier();
    }

    /** Publishes a command on the command thread; the callback, if any, hears the outcome. */
    public void publish(String msg, String topic, RequestCallback callback, int qos) {
        publishAsync(msg, topic, callback, qos);
    }

    /** Clears the history of the chat for everyone (the "empty" command). */
    public String send(RequestCallback callback, ChatGroup chat) {
        return sendEmpty(callback, chat);
    }

    /**
     * Forwards to sendGroupLike and so always returns null.
     */
    public static String like(String id, String groupId) {
        return sendGroupLike(id, groupId);
    }

    /**
     * Forwards to sendGroupUnlike and likewise returns null.
     */
    public static String unlike(String id, String groupId) {
        return sendGroupUnlike(id, groupId);
    }
}
