/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package localserver;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.SessionPush;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Local stand-in for the app's server: the MQTT broker (moquette) and the server's logic on it.
 * Clients publish chat messages and commands to u/&lt;peer&gt;/&lt;me&gt;, u/&lt;me&gt;, g/&lt;gid&gt;
 * and g/0; the server numbers and stores messages and delivers them to each user's inbox
 * u/&lt;user&gt;/&lt;peer or gid&gt;/&lt;sender&gt; (one-to-one chats, receipts, command replies) or
 * to g/&lt;gid&gt;/m/&lt;sender&gt; (groups and channels). Profile and presence go to p/&lt;id&gt;/…,
 * and "time" and "error" go to the one client concerned.
 */
final class Broker {
    static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]{4,31}");

    private final Store store;
    private final Server server = new Server();

    private int port;

    Broker(Store store) {
        this.store = store;
    }

    void start(String host, int port) throws IOException {
        this.port = port;
        Properties props = new Properties();
        props.setProperty("host", host);
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.mqtt.message_size", String.valueOf(1024 * 1024));
        server.startServer(new MemoryConfig(props), Collections.singletonList(new Interceptor()), null,
                new Authenticator(), new Authorizer());
    }

    void stop() {
        server.stopServer();
    }

    /** The port asked for; the broker's own answer (for port 0) reads a map that its binding thread may still be filling. */
    int port() {
        return port != 0 ? port : server.getPort();
    }

    // ---- publishing ----

    void publish(String topic, String payload, int qos, boolean retained) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.valueOf(qos))
                .retained(retained)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "localserver");
    }

    /** Sends to one client only, without a subscription (the "time" and "error" topics). */
    void push(String clientId, String topic, String payload) {
        SessionPush.push(server, clientId, topic, payload.getBytes(StandardCharsets.UTF_8));
    }

    void error(Store.Device device, String reason, Object identifier) {
        LocalServer.log("error to " + device.clientId + ": " + reason);
        push(device.clientId, "error", Json.write(Json.obj("error", reason, "identifier", identifier == null ? null : Json.text(identifier))));
    }

    /** Ends a connected client's session; a disconnected one has no connection for moquette to close, and its removed device keeps it out. */
    void disconnect(String clientId) {
        for (ClientDescriptor client : server.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                server.disconnectAndPurgeClientState(clientId);
            }
        }
    }

    /** The topic a viewer publishes to for this chat. */
    static String chatTopic(Store.Chat chat, int viewer) {
        if (!chat.isPrivate()) {
            return "g/" + chat.id;
        }
        int opposite = chat.opposite(viewer);
        return opposite == viewer ? "u/" + viewer : "u/" + opposite + "/" + viewer;
    }

    static String inboxTopic(int viewer, Store.Chat chat, int actor) {
        return "u/" + viewer + "/" + (chat.isPrivate() ? chat.opposite(viewer) : chat.id) + "/" + actor;
    }

    Map<String, Object> userRef(int userId) {
        Store.User user = store.user(userId);
        return Json.obj("id", userId, "name", user == null ? null : user.nickname, "user", user == null ? null : user.username);
    }

    /** A payload for one viewer: the message plus the chat's topic as that viewer sees it. */
    private static String forViewer(Map<String, Object> payload, Store.Chat chat, int viewer) {
        Map<String, Object> copy = new LinkedHashMap<>(payload);
        copy.put("topic", chatTopic(chat, viewer));
        return Json.write(copy);
    }

    /** Sends a chat payload to its members: each one's inbox for one-to-one chats, the group topic otherwise. */
    void sendChat(Store.Chat chat, int actor, Map<String, Object> payload, boolean toActor, int qos) {
        if (chat.isPrivate()) {
            for (int member : chat.members) {
                if (member != actor || toActor) {
                    publish(inboxTopic(member, chat, actor), forViewer(payload, chat, member), qos, false);
                }
            }
        } else {
            publish("g/" + chat.id + "/m/" + actor, forViewer(payload, chat, actor), qos, false);
        }
    }

    void sendInbox(int viewer, Store.Chat chat, int actor, Map<String, Object> payload) {
        publish(inboxTopic(viewer, chat, actor), forViewer(payload, chat, viewer), 2, false);
    }

    /** Publishes a user's profile fields and presence, retained, to p/&lt;id&gt;/…. */
    void publishProfile(Store.User user) {
        String[][] fields = {{"n", user.nickname}, {"u", user.username}, {"d", user.description}};
        for (String[] field : fields) {
            if (field[1] != null) {
                publish("p/" + user.id + "/" + field[0], field[1], 1, true);
            }
        }
        publish("p/" + user.id + "/a", Json.write(Json.obj("512", user.avatar512, "128", user.avatar128)), 1, true);
    }

    private void publishPresence(Store.User user) {
        boolean online = store.online(user.id);
        if (!online) {
            user.lastActivity = Store.now();
        }
        // Online as "now,<since>", which the app stores as online; offline as the bare last-seen seconds.
        publish("p/" + user.id + "/o", online ? "now," + Store.now() : String.valueOf(user.lastActivity), 1, true);
    }

    // ---- messages ----

    /** Stores a new message in a chat (next id, server time) and returns it. */
    Map<String, Object> append(Store.Chat chat, int sender, String type, Object data, Map<String, Object> extra) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", chat.lastId() + 1);
        msg.put("to", chat.id);
        msg.put("type", type);
        msg.put("data", data == null ? "" : data);
        // Message times are milliseconds, as the app dates its own messages; the "time" topic stays in seconds.
        msg.put("time", System.currentTimeMillis());
        msg.put("from", userRef(sender));
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                if (!msg.containsKey(entry.getKey()) && !"topic".equals(entry.getKey())) {
                    msg.put(entry.getKey(), entry.getValue());
                }
            }
        }
        chat.messages.add(msg);
        chat.hidden.clear();
        return msg;
    }

    /** Delivers a stored message to every member and sends the sender a delivery receipt for members online. */
    void deliverMessage(Store.Chat chat, Map<String, Object> msg, int sender) {
        sendChat(chat, sender, msg, true, 2);
        if (chat.isChannel()) {
            return;
        }
        long id = Json.toLong(msg.get("id"), 0);
        int receiver = 0;
        for (int member : chat.members) {
            if (member != sender && store.reachable(member)) {
                chat.delivered.merge(member, id, Math::max);
                receiver = receiver == 0 ? member : receiver;
            }
        }
        if (receiver != 0) {
            sendInbox(sender, chat, receiver, receipt("delivery", chat, id, receiver));
        }
    }

    private Map<String, Object> receipt(String type, Store.Chat chat, long id, int actor) {
        return Json.obj("type", type, "id", id, "to", chat.id, "time", Store.now(), "from", userRef(actor));
    }

    /**
     * A user's device came online: the senders of messages waiting for him get their delivery
     * receipts. A device that connected with a clean session has no queued messages on the broker,
     * so resend puts them in the user's inbox again.
     */
    void flushDeliveries(int userId, boolean resend) {
        for (Store.Chat chat : store.chats.values()) {
            if (chat.isChannel() || !chat.members.contains(userId)) {
                continue;
            }
            long from = chat.delivered.getOrDefault(userId, 0L);
            long last = chat.lastId();
            if (last <= from) {
                continue;
            }
            Map<Integer, Long> bySender = new LinkedHashMap<>();
            for (long id = from + 1; id <= last; id++) {
                int sender = (int) Json.toLong(Json.asObject(chat.message(id).get("from")).get("id"), 0);
                if (sender != userId && chat.members.contains(sender)) {
                    bySender.put(sender, id);
                }
            }
            chat.delivered.put(userId, last);
            if (resend) {
                for (long id = Math.max(from + 1, last - 99); id <= last; id++) {
                    Map<String, Object> msg = chat.message(id);
                    if (Json.toLong(Json.asObject(msg.get("from")).get("id"), 0) != userId) {
                        sendInbox(userId, chat, (int) Json.toLong(Json.asObject(msg.get("from")).get("id"), 0), msg);
                    }
                }
            }
            for (Map.Entry<Integer, Long> entry : bySender.entrySet()) {
                sendInbox(entry.getKey(), chat, userId, receipt("delivery", chat, entry.getValue(), userId));
            }
        }
    }

    /**
     * A service message (group changes): stored, sent on the group topic and to the inboxes of users
     * not subscribed to it yet; the actor's copy carries the command's identifier.
     */
    private void service(Store.Chat chat, int actor, String type, Map<String, Object> data, List<Integer> inboxes,
                         boolean onGroupTopic, Object identifier) {
        Map<String, Object> msg = append(chat, actor, type, data, null);
        if (onGroupTopic) {
            Map<String, Object> copy = new LinkedHashMap<>(msg);
            if (identifier != null) {
                copy.put("identifier", identifier);
            }
            sendChat(chat, actor, copy, true, 2);
        }
        for (int viewer : inboxes) {
            Map<String, Object> copy = new LinkedHashMap<>(msg);
            if (viewer == actor && identifier != null) {
                copy.put("identifier", identifier);
            }
            sendInbox(viewer, chat, actor, copy);
        }
        if (chat.isChannel()) {
            publish("g/" + chat.id + "/mc", String.valueOf(chat.members.size()), 1, true);
        }
    }

    private static final int SERVICE_SYSTEM = 2;

    /** A subscriber joins a service's chat, or an unsubscriber is kicked from it, as its members see. */
    void serviceMember(Store.Chat chat, int userId, boolean join) {
        List<Map<String, Object>> users = refs(Collections.singletonList(userId));
        if (join && chat.members.add(userId)) {
            service(chat, userId, "groupJoin", Json.obj("users", users), Collections.singletonList(userId), true, null);
        } else if (!join && chat.members.contains(userId)) {
            // An unsubscription's kick comes from the service system's account (id 2), as the app's market expects.
            service(chat, SERVICE_SYSTEM, "groupKick", Json.obj("users", users), Collections.singletonList(userId), true, null);
            chat.members.remove(userId);
        }
    }

    private void reply(Store.Chat chat, int actor, String type, Object data, Object identifier) {
        Map<String, Object> payload = Json.obj("type", type, "to", chat.id, "time", Store.now(), "from", userRef(actor),
                "identifier", identifier == null ? null : Json.text(identifier), "data", data);
        sendInbox(actor, chat, actor, payload);
    }

    private List<Map<String, Object>> refs(List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            list.add(userRef(id));
        }
        return list;
    }

    private List<Integer> userIds(Object value) {
        List<Integer> ids = new ArrayList<>();
        List<Object> list = Json.asList(value);
        if (list != null) {
            for (Object item : list) {
                Object id = item instanceof Map ? ((Map<?, ?>) item).get("id") : item;
                int userId = (int) Json.toLong(id, 0);
                if (store.user(userId) != null && !ids.contains(userId)) {
                    ids.add(userId);
                }
            }
        }
        return ids;
    }

    private static boolean isContent(String type) {
        return type.startsWith("msg") && !"msgCall".equals(type);
    }

    // ---- commands from clients ----

    /** Handles one publish of a client; runs on the interceptor thread, holding the store. */
    void handle(Store.Device device, String topic, String payload) {
        Map<String, Object> json = Json.parseObject(payload);
        if (json == null || !(json.get("type") instanceof String)) {
            error(device, "operation_failed", json == null ? null : json.get("identifier"));
            return;
        }
        String type = (String) json.get("type");
        Object identifier = json.get("identifier");
        int me = device.userId;
        String[] parts = topic.split("/");
        try {
            if ("u".equals(parts[0]) && parts.length == 3 && "0".equals(parts[1]) && "msgCall".equals(type)) {
                callRequest(device, parts[2], json);
                return;
            }
            if ("u".equals(parts[0])) {
                if (parts.length == 2 && ("terminate".equals(type) || "muteDevice".equals(type))) {
                    deviceCommand(device, type, json);
                    return;
                }
                int peer = Integer.parseInt(parts[1]);
                int self = Integer.parseInt(parts[parts.length == 2 ? 1 : 2]);
                if (parts.length > 3 || self != me || store.user(peer) == null) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                chatCommand(device, store.privateChat(me, peer), type, json);
                return;
            }
            long gid = Long.parseLong(parts[1]);
            if (gid == 0) {
                if ("groupCreate".equals(type)) {
                    createGroup(device, json);
                } else if ("groupJoin".equals(type)) {
                    joinByLink(device, json);
                } else {
                    error(device, "operation_failed", identifier);
                }
                return;
            }
            Store.Chat chat = store.chats.get(gid);
            if (chat == null || chat.isPrivate() || !chat.members.contains(me)) {
                error(device, "operation_failed", identifier);
                return;
            }
            if (type.startsWith("group")) {
                groupCommand(device, chat, type, json);
            } else {
                chatCommand(device, chat, type, json);
            }
        } catch (RuntimeException e) {
            LocalServer.log("bad " + type + " on " + topic + ": " + e);
            error(device, "operation_failed", identifier);
        }
    }

    /** The SIP server the pushes name (the local server's address, where its registrar answers). */
    Map<String, Object> sipServers;

    /** A user's name in the call pushes' sender and receiver: the username (the app knows itself by it), else u&lt;id&gt;. */
    String sipName(int userId) {
        Store.User user = store.user(userId);
        return user != null && user.username != null ? user.username : "u" + userId;
    }

    /** A user's SIP account: the phone number, which the callee's call screen shows as the caller's number. */
    String sipAccount(int userId) {
        Store.User user = store.user(userId);
        return user != null ? user.mobile : "u" + userId;
    }

    /**
     * A call to u/0/&lt;user id or number&gt;: the call message goes into the two users' chat (its end is written into it
     * later as an edit) and the callee's devices get the push that rings them.
     */
    private void callRequest(Store.Device device, String target, Map<String, Object> json) {
        int me = device.userId;
        Store.User callee = target.matches("\\d{1,9}") ? store.user(Integer.parseInt(target)) : null;
        if (callee == null) {
            Integer id = store.userByMobile.get(Store.normalizeMobile(target));
            callee = id == null ? null : store.user(id);
        }
        if (callee == null || callee.id == me) {
            error(device, "operation_failed", json.get("identifier"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>(Json.asObject(json.get("data")));
        data.put("sender", sipName(me));
        data.put("receiver", sipName(callee.id));
        Store.Chat chat = store.privateChat(me, callee.id);
        Map<String, Object> msg = append(chat, me, "msgCall", data, json);
        deliverMessage(chat, msg, me);
        Store.CallSession call = new Store.CallSession();
        call.caller = me;
        call.callee = callee.id;
        call.chatId = chat.id;
        call.messageId = Json.toLong(msg.get("id"), 0);
        call.video = "video".equals(data.get("type"));
        store.calls.add(call);
        // The callee's phone rings on this push; the caller's device takes its SIP settings from the same one.
        Map<String, Object> push = callPush("sip", "request", Json.text(data.get("type")), me, callee.id, "u/" + callee.id + "/" + me,
                device.clientId);
        push(callee.id, push);
        push(me, push);
        LocalServer.log("call " + me + " -> " + callee.id + " in chat " + chat.id);
    }

    /** The data of a call push (FirebaseDataReceiver's fields): "from" the caller, "to" the callee. */
    Map<String, Object> callPush(String method, String status, String type, int from, int to, String topic, String device) {
        return Json.obj("method", method, "status", status, "sender", sipName(from), "receiver", sipName(to),
                "deviceIdentifier", device, "topic", topic, "servers", sipServers, "type", type,
                "from", Json.obj("sip_username", sipAccount(from), "uid", String.valueOf(from)),
                "to", Json.obj("sip_username", sipAccount(to), "uid", String.valueOf(to)));
    }

    void push(int userId, Map<String, Object> data) {
        store.pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(data);
    }

    private void deviceCommand(Store.Device device, String type, Map<String, Object> json) {
        Map<String, Object> data = Json.asObject(json.get("data"));
        if (data == null) {
            error(device, "operation_failed", json.get("identifier"));
            return;
        }
        if ("muteDevice".equals(type)) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                device.notifications.put(entry.getKey(), Json.text(entry.getValue()));
            }
            return;
        }
        String target = Json.text(data.get("device"));
        for (Store.Device other : store.devices(device.userId)) {
            if (other.id.equals(target) || other.clientId.equals(target)) {
                store.removeDevice(other);
                disconnect(other.clientId);
                LocalServer.log("session " + other.id + " of user " + other.userId + " terminated");
                return;
            }
        }
        error(device, "operation_failed", json.get("identifier"));
    }

    private boolean isAdmin(Store.Chat chat, int userId) {
        return chat.owner == userId || chat.admins.contains(userId);
    }

    private void chatCommand(Store.Device device, Store.Chat chat, String type, Map<String, Object> json) {
        int me = device.userId;
        Object identifier = json.get("identifier");
        if (isContent(type) || "forward".equals(type)) {
            if (chat.isChannel() && !isAdmin(chat, me) && chat.serviceId == 0) {
                error(device, "operation_failed", identifier);
                return;
            }
            Map<String, Object> extra = new LinkedHashMap<>(json);
            Object data = json.get("data");
            if ("forward".equals(type)) {
                Map<String, Object> source = forwardSource(me, Json.asObject(data));
                if (source == null) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                type = (String) source.get("type");
                data = source.get("data");
                extra.put("forward", source.get("forward"));
            }
            for (String key : new String[]{"id", "to", "time", "from", "type", "data", "like", "view", "liked", "edited"}) {
                extra.remove(key);
            }
            Map<String, Object> msg = append(chat, me, type, data, extra);
            LocalServer.log("message " + chat.id + "/" + msg.get("id") + " " + type + " from " + me);
            deliverMessage(chat, msg, me);
            return;
        }
        long id = Json.toLong(json.get("id"), 0);
        switch (type) {
            case "seen":
            case "delivery": {
                id = Math.min(id, chat.lastId());
                Map<Integer, Long> marks = "seen".equals(type) ? chat.seen : chat.delivered;
                if (id <= marks.getOrDefault(me, 0L)) {
                    return;
                }
                marks.put(me, id);
                chat.delivered.merge(me, id, Math::max);
                if (!chat.isChannel()) {
                    for (int member : chat.members) {
                        if (member != me) {
                            sendInbox(member, chat, me, receipt(type, chat, id, me));
                        }
                    }
                }
                return;
            }
            case "typing":
                if (!chat.isChannel()) {
                    sendChat(chat, me, Json.obj("type", "typing", "to", chat.id, "time", Store.now(), "from", userRef(me),
                            "data", json.get("data")), false, 0);
                }
                return;
            case "msgCall":
                // The callee's phone is ready: the caller's devices get the push that places the call.
                if (chat.isPrivate() && "pass".equals(Json.asObject(json.get("data")) == null ? null : Json.asObject(json.get("data")).get("method"))) {
                    int caller = chat.opposite(me);
                    push(caller, callPush("pass", "ready", Json.text(Json.asObject(json.get("data")).get("type")), caller, me,
                            "u/" + caller + "/" + me, ""));
                    return;
                }
                // Kept in the chat like the app's messages: its end is written into it later as an edit of its id.
                if (chat.isPrivate()) {
                    deliverMessage(chat, append(chat, me, type, json.get("data"), json), me);
                }
                return;
            case "view":
            case "like":
            case "unlike": {
                if (chat.message(id) == null) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                Map<Long, java.util.Set<Integer>> counts = "view".equals(type) ? chat.views : chat.likes;
                java.util.Set<Integer> users = counts.computeIfAbsent(id, k -> new java.util.HashSet<>());
                if ("unlike".equals(type)) {
                    users.remove(me);
                } else {
                    users.add(me);
                }
                Map<String, Object> update = Json.obj("type", "view".equals(type) ? "view" : "like", "id", id, "to", chat.id,
                        "time", Store.now(), "data", users.size());
                if (chat.isPrivate()) {
                    if (!"view".equals(type)) {
                        sendChat(chat, me, update, true, 1);
                    }
                } else {
                    publish("g/" + chat.id + "/" + id, Json.write(update), 1, false);
                }
                return;
            }
            case "edit": {
                Map<String, Object> msg = chat.message(id);
                if (msg == null || "deleted".equals(msg.get("type")) || !canChange(chat, msg, me)) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                msg.put("data", json.get("data"));
                msg.put("edited", Store.now());
                sendChat(chat, me, Json.obj("type", "edit", "id", id, "to", chat.id, "time", Store.now(), "from", userRef(me),
                        "identifier", identifier, "data", json.get("data"), "edited", msg.get("edited")), true, 2);
                return;
            }
            case "delete": {
                List<Object> ids = Json.asList(json.get("id"));
                Map<String, Object> data = Json.asObject(json.get("data"));
                boolean both = !chat.isPrivate() || data != null && Boolean.TRUE.equals(data.get("both"));
                List<Long> deleted = new ArrayList<>();
                for (Object item : ids == null ? Collections.emptyList() : ids) {
                    long msgId = Json.toLong(item, 0);
                    Map<String, Object> msg = chat.message(msgId);
                    if (msg != null && (!both || canChange(chat, msg, me))) {
                        deleted.add(msgId);
                        if (both) {
                            chat.messages.set((int) msgId - 1, Json.obj("id", msgId, "to", chat.id, "type", "deleted",
                                    "data", "", "time", msg.get("time"), "from", msg.get("from")));
                        }
                    }
                }
                if (deleted.isEmpty()) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                Map<String, Object> notice = Json.obj("type", "delete", "id", deleted, "to", chat.id, "time", Store.now(),
                        "from", userRef(me), "identifier", identifier);
                if (both) {
                    sendChat(chat, me, notice, true, 2);
                } else {
                    sendInbox(me, chat, me, notice);
                }
                return;
            }
            case "empty":
                chat.clearedTo.put(me, id > 0 ? Math.min(id, chat.lastId()) : chat.lastId());
                reply(chat, me, "empty", chat.clearedTo.get(me), identifier);
                return;
            case "remove":
            case "clear":
                chat.clearedTo.put(me, id > 0 ? Math.min(id, chat.lastId()) : chat.lastId());
                if ("remove".equals(type)) {
                    chat.hidden.add(me);
                }
                return;
            case "mute":
                if (Boolean.TRUE.equals(json.get("data")) || "true".equals(json.get("data"))) {
                    chat.muted.add(me);
                } else {
                    chat.muted.remove(me);
                }
                return;
            case "groupAds":
                if (chat.isPrivate() || !isAdmin(chat, me)) {
                    error(device, "operation_failed", identifier);
                    return;
                }
                chat.ads = Boolean.TRUE.equals(json.get("data")) || "true".equals(json.get("data"));
                return;
            default:
                // A service chat's buttons and forms go to the service's account; elsewhere nothing answers them.
                if (chat.serviceId > 0 && ("triggerButton".equals(type) || "submitForm".equals(type))) {
                    Map<String, Object> command = new LinkedHashMap<>(json);
                    command.put("from", userRef(me));
                    command.put("to", chat.id);
                    sendInbox(chat.owner, chat, me, command);
                    return;
                }
                error(device, "operation_failed", identifier);
        }
    }

    private boolean canChange(Store.Chat chat, Map<String, Object> msg, int userId) {
        long author = Json.toLong(Json.asObject(msg.get("from")).get("id"), 0);
        return author == userId || !chat.isPrivate() && isAdmin(chat, userId);
    }

    /** The message a forward copies, with its "forward" origin; null when the user may not read it. */
    private Map<String, Object> forwardSource(int userId, Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        Store.Chat source = store.chats.get(Json.toLong(data.get("group_id"), 0));
        if (source == null || !source.members.contains(userId) && !"public".equals(source.access)) {
            return null;
        }
        long id = Json.toLong(data.get("id"), 0);
        Map<String, Object> msg = source.message(id);
        if (msg == null || "deleted".equals(msg.get("type")) || !(msg.get("type") instanceof String)
                || !isContent((String) msg.get("type"))) {
            return null;
        }
        Object origin = msg.get("forward");
        if (origin == null) {
            origin = source.isChannel() ? Json.obj("type", "channel", "group_id", source.id, "id", id)
                    : Json.obj("type", "user", "user_id", Json.asObject(msg.get("from")).get("id"));
        }
        return Json.obj("type", msg.get("type"), "data", msg.get("data"), "forward", origin);
    }

    /** The reason an identifier cannot be given to a chat, or null when it can. */
    private String identifierProblem(Store.Chat chat, String identifier) {
        if (identifier == null || !IDENTIFIER.matcher(identifier).matches()) {
            return "invalid_identifier";
        }
        if (chat != null && identifier.equalsIgnoreCase(chat.identifier)) {
            return "same_identifier";
        }
        if (store.chatByIdentifier(identifier) != null || store.userByName(identifier) != null) {
            return "duplicate_identifier";
        }
        return null;
    }

    private void createGroup(Store.Device device, Map<String, Object> json) {
        int me = device.userId;
        Object identifier = json.get("identifier");
        Map<String, Object> data = Json.asObject(json.get("data"));
        String name = data == null ? null : Json.text(data.get("name"));
        if (name == null || name.trim().isEmpty()) {
            error(device, "operation_failed", identifier);
            return;
        }
        String type = "channel".equals(data.get("type")) ? "channel" : "group";
        String publicName = Json.text(data.get("identifier"));
        if (publicName != null && !publicName.isEmpty()) {
            String problem = identifierProblem(null, publicName);
            if (problem != null) {
                error(device, problem, identifier);
                return;
            }
        } else {
            publicName = null;
        }
        Store.Chat chat = store.newChat(type, me);
        chat.name = name.trim();
        chat.description = Json.text(data.get("description"));
        chat.access = "public".equals(data.get("access")) ? "public" : "private";
        chat.identifier = publicName;
        chat.members.add(me);
        chat.admins.add(me);
        chat.members.addAll(userIds(data.get("users")));
        List<Integer> members = new ArrayList<>(chat.members);
        LocalServer.log(type + " " + chat.id + " \"" + chat.name + "\" created by " + me);
        service(chat, me, "groupCreate", Json.obj("type", type, "name", chat.name, "users", refs(members)), members,
                false, identifier);
    }

    private void joinByLink(Store.Device device, Map<String, Object> json) {
        int me = device.userId;
        Map<String, Object> data = Json.asObject(json.get("data"));
        Store.Chat chat = null;
        if (data != null && data.get("hash") != null) {
            chat = store.chatByHash(Json.text(data.get("hash")));
        } else if (data != null && data.get("identifier") != null) {
            chat = store.chatByIdentifier(Json.text(data.get("identifier")));
            chat = chat != null && "public".equals(chat.access) ? chat : null;
        }
        if (chat == null || chat.isPrivate() || chat.members.contains(me)) {
            error(device, "operation_failed", json.get("identifier"));
            return;
        }
        chat.members.add(me);
        service(chat, me, "groupJoin", Json.obj("users", refs(Collections.singletonList(me))),
                Collections.singletonList(me), true, json.get("identifier"));
    }

    private void groupCommand(Store.Device device, Store.Chat chat, String type, Map<String, Object> json) {
        int me = device.userId;
        Object identifier = json.get("identifier");
        boolean admin = isAdmin(chat, me);
        switch (type) {
            case "groupJoin": {
                if (chat.isChannel() && !admin) {
                    break;
                }
                Map<String, Object> data = Json.asObject(json.get("data"));
                List<Integer> added = new ArrayList<>();
                for (int id : userIds(data == null ? null : data.get("users"))) {
                    if (chat.members.add(id)) {
                        added.add(id);
                    }
                }
                if (added.isEmpty()) {
                    break;
                }
                service(chat, me, "groupJoin", Json.obj("users", refs(added), "admin", false), added, true, identifier);
                return;
            }
            case "groupLeave": {
                service(chat, me, "groupLeave", Json.obj("users", refs(Collections.singletonList(me))),
                        Collections.emptyList(), true, identifier);
                chat.members.remove(me);
                chat.admins.remove(me);
                if (chat.owner == me && !chat.members.isEmpty()) {
                    chat.owner = chat.admins.isEmpty() ? chat.members.iterator().next() : chat.admins.iterator().next();
                    chat.admins.add(chat.owner);
                }
                return;
            }
            case "groupRemove": {
                if (chat.owner != me) {
                    break;
                }
                List<Integer> everyone = new ArrayList<>(chat.members);
                service(chat, me, "groupRemove", Json.obj("users", refs(everyone)), Collections.emptyList(), true, identifier);
                chat.members.clear();
                chat.admins.clear();
                chat.identifier = null;
                return;
            }
            case "groupKick": {
                Map<String, Object> data = Json.asObject(json.get("data"));
                List<Integer> kicked = new ArrayList<>();
                for (int id : userIds(data == null ? null : data.get("users"))) {
                    if (admin && id != chat.owner && chat.members.contains(id)) {
                        kicked.add(id);
                    }
                }
                if (kicked.isEmpty()) {
                    break;
                }
                service(chat, me, "groupKick", Json.obj("users", refs(kicked)), Collections.emptyList(), true, identifier);
                chat.members.removeAll(kicked);
                chat.admins.removeAll(kicked);
                return;
            }
            case "groupAdmin": {
                Map<String, Object> data = Json.asObject(json.get("data"));
                boolean makeAdmin = data != null && (Boolean.TRUE.equals(data.get("admin")) || "true".equals(data.get("admin")));
                List<Integer> changed = new ArrayList<>();
                for (int id : userIds(data == null ? null : data.get("users"))) {
                    if (admin && id != chat.owner && chat.members.contains(id)
                            && (makeAdmin ? chat.admins.add(id) : chat.admins.remove(id))) {
                        changed.add(id);
                    }
                }
                if (changed.isEmpty()) {
                    break;
                }
                service(chat, me, "groupAdmin", Json.obj("users", refs(changed), "admin", makeAdmin), Collections.emptyList(),
                        true, identifier);
                return;
            }
            case "groupHash":
                if (!admin) {
                    break;
                }
                chat.hash = Store.randomToken(22);
                reply(chat, me, "groupHash", chat.hash, identifier);
                return;
            case "groupIdentifier": {
                if (!admin) {
                    break;
                }
                String name = Json.text(json.get("data"));
                String problem = identifierProblem(chat, name);
                if (problem != null) {
                    error(device, problem, identifier);
                    return;
                }
                chat.identifier = name;
                reply(chat, me, "groupIdentifier", name, identifier);
                return;
            }
            case "groupAccess": {
                String access = Json.text(json.get("data"));
                if (!admin || !"public".equals(access) && !"private".equals(access)) {
                    break;
                }
                chat.access = access;
                reply(chat, me, "groupAccess", access, identifier);
                return;
            }
            default:
                break;
        }
        error(device, "operation_failed", identifier);
    }

    /** Called by the HTTP side when a user joined a chat (a service's): the join reaches the user's inbox. */
    void joined(Store.Chat chat, int userId) {
        service(chat, userId, "groupJoin", Json.obj("users", refs(Collections.singletonList(userId))),
                Collections.singletonList(userId), true, null);
    }

    /** Called by the HTTP side when a group's name or avatar changed. */
    void groupChanged(Store.Chat chat, int actor, String type) {
        Map<String, Object> data = "groupName".equals(type) ? Json.obj("name", chat.name)
                : Json.obj("avatar", Json.obj("512", chat.avatar512, "128", chat.avatar128));
        service(chat, actor, type, data, Collections.emptyList(), true, null);
    }

    // ---- broker callbacks ----

    private final class Interceptor extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "localserver";
        }

        @Override
        public void onConnect(InterceptConnectMessage msg) {
            synchronized (store) {
                Store.Device device = store.devicesByClientId.get(msg.getClientID());
                if (device == null) {
                    return;
                }
                device.connected = true;
                device.lastAccess = Store.now();
                device.cleanSession = msg.isCleanSession();
                if (msg.isCleanSession()) {
                    device.inbox = false;
                    device.present = false;
                } else if (device.inbox) {
                    flushDeliveries(device.userId, false);
                }
            }
            push(msg.getClientID(), "time", String.valueOf(Store.now()));
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            gone(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            gone(msg.getClientID());
        }

        private void gone(String clientId) {
            synchronized (store) {
                Store.Device device = store.devicesByClientId.get(clientId);
                if (device == null) {
                    return;
                }
                device.connected = false;
                device.lastAccess = Store.now();
                if (device.present) {
                    publishPresence(store.user(device.userId));
                }
            }
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            synchronized (store) {
                Store.Device device = store.devicesByClientId.get(msg.getClientID());
                if (device == null) {
                    return;
                }
                String filter = msg.getTopicFilter();
                if (filter.equals("u/" + device.userId + "/+/+")) {
                    boolean resend = device.cleanSession || !device.inboxBefore;
                    device.inbox = true;
                    device.inboxBefore = true;
                    flushDeliveries(device.userId, resend);
                } else if (filter.equals("o/" + device.userId)) {
                    device.present = true;
                    publishPresence(store.user(device.userId));
                }
            }
        }

        @Override
        public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
            synchronized (store) {
                Store.Device device = store.devicesByClientId.get(msg.getClientID());
                if (device == null) {
                    return;
                }
                String filter = msg.getTopicFilter();
                if (filter.equals("u/" + device.userId + "/+/+")) {
                    device.inbox = false;
                } else if (filter.equals("o/" + device.userId)) {
                    device.present = false;
                    publishPresence(store.user(device.userId));
                }
            }
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                synchronized (store) {
                    Store.Device device = store.devicesByClientId.get(msg.getClientID());
                    if (device != null) {
                        device.lastAccess = Store.now();
                        handle(device, msg.getTopicName(), payload);
                    }
                }
            } catch (RuntimeException e) {
                LocalServer.log("publish failed: " + e);
            } finally {
                msg.getPayload().release();
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            LocalServer.log("broker session loop error: " + error);
            SessionPush.revive(server);
        }
    }

    /** MQTT login: the user id and password the sign-in handed to the device, under its client id. */
    private final class Authenticator implements IAuthenticator {
        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            synchronized (store) {
                Store.Device device = store.devicesByClientId.get(clientId);
                return device != null && password != null && String.valueOf(device.userId).equals(username)
                        && device.mqttPassword.equals(new String(password, StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Clients publish only requests (u/… of up to 3 levels, g/&lt;gid&gt;) and read only their own
     * inbox and presence topic, profiles, and the topics of chats they belong to (public ones for
     * counts).
     */
    private final class Authorizer implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            String[] parts = topic.toString().split("/");
            if (!numeric(parts, 1, parts.length)) {
                return false;
            }
            return "u".equals(parts[0]) && parts.length <= 3 || "g".equals(parts[0]) && parts.length == 2;
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            String[] parts = topic.toString().split("/");
            switch (parts[0]) {
                case "time":
                case "error":
                    return parts.length == 1;
                case "u":
                    return parts.length == 4 && parts[1].equals(user);
                case "o":
                    return parts.length == 2 && parts[1].equals(user);
                case "p":
                    return parts.length == 3 && numeric(parts, 1, 2);
                case "g": {
                    if (parts.length != 3 && parts.length != 4 || !numeric(parts, 1, 2)) {
                        return false;
                    }
                    synchronized (store) {
                        Store.Chat chat = store.chats.get(Long.parseLong(parts[1]));
                        if (chat == null || chat.isPrivate()) {
                            return false;
                        }
                        boolean member = chat.members.contains((int) Json.toLong(user, 0));
                        return member || !"m".equals(parts[2]) && "public".equals(chat.access);
                    }
                }
                default:
                    return false;
            }
        }

        private boolean numeric(String[] parts, int from, int to) {
            for (int i = from; i < to; i++) {
                if (i >= parts.length || !parts[i].matches("\\d{1,18}")) {
                    return false;
                }
            }
            return true;
        }
    }
}
