/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package localserver;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Local stand-in for the app's server, test side: an MQTT client (Paho) that acts as a second
 * account the way the app does: it subscribes its inbox u/&lt;me&gt;/+/+ and presence o/&lt;me&gt;,
 * publishes texts to u/&lt;peer&gt;/&lt;me&gt; with "&lt;clientId&gt;:&lt;localId&gt;" identifiers and
 * collects what arrives. Also signs an account up over the HTTP API.
 */
public final class TestClient implements AutoCloseable {
    private final LocalServer.Account account;
    private final MqttClient client;
    private final List<Map<String, Object>> received = new ArrayList<>();
    private long nextLocalId = 1;

    public TestClient(LocalServer.Account account) throws MqttException {
        this.account = account;
        this.client = new MqttClient(account.brokerUri, account.clientId, new MemoryPersistence());
    }

    /** Signs a number up as the app does: add.json, the code from the server, verify.json, then the nickname. */
    public static LocalServer.Account signUp(LocalServer server, String mobile, String nickname) throws IOException {
        call(server.apiUrl() + "/user/add.json", "POST", "mobile=" + enc(mobile), null);
        String body = call(server.apiUrl() + "/user/verify.json", "POST",
                "mobile=" + enc(mobile) + "&code=" + enc(server.lastCode(mobile)), null);
        Map<String, Object> data = Json.asObject(Json.parseObject(body).get("data"));
        String token = (String) data.get("token");
        if (nickname != null) {
            call(server.apiUrl() + "/user/update.json", "PUT", "nickname=" + enc(nickname), token);
        }
        return server.account(token);
    }

    /** One HTTP call with form fields and the session token; returns the body (any status). */
    public static String call(String url, String method, String form, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-Token", token);
        }
        if (form != null && ("POST".equals(method) || "PUT".equals(method))) {
            byte[] bytes = form.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Connects with the account's login and subscribes the inbox and the presence topic. */
    public TestClient connect() throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(account.mqttUserId);
        options.setPassword(account.mqttPassword.toCharArray());
        options.setCleanSession(true);
        options.setAutomaticReconnect(false);
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                LocalServer.log("test client " + account.clientId + " lost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                Map<String, Object> json = Json.parseObject(text);
                if (json == null) {
                    json = Json.obj("value", text);
                }
                json.put("_topic", topic);
                synchronized (received) {
                    received.add(json);
                    received.notifyAll();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect(options);
        // The broker (moquette 0.17) counts a connection as connected only once its CONNACK write has completed,
        // a moment after the client may have read it, and drops a SUBSCRIBE that comes sooner; the "time" push
        // comes after that point.
        try {
            await(json -> "time".equals(json.get("_topic")), 10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        client.subscribe(new String[]{"u/" + account.userId + "/+/+", "o/" + account.userId}, new int[]{2, 2});
        return this;
    }

    public void subscribe(String topic) throws MqttException {
        client.subscribe(topic, 2);
    }

    public void publish(String topic, Map<String, Object> json, int qos) throws MqttException {
        client.publish(topic, Json.write(json).getBytes(StandardCharsets.UTF_8), qos, false);
    }

    /** Sends a text to another user as the app does; returns the message identifier. */
    public String sendText(int peerId, String text) throws MqttException {
        String identifier = account.clientId + ":" + (nextLocalId++);
        String topic = "u/" + peerId + "/" + account.userId;
        publish(topic, Json.obj("type", "msgText", "identifier", identifier, "time", 0, "data", text, "topic", topic), 2);
        return identifier;
    }

    /** Marks a one-to-one chat seen up to a message, as the app does. */
    public void sendSeen(int peerId, long chatId, long messageId) throws MqttException {
        String topic = "u/" + peerId + "/" + account.userId;
        publish(topic, Json.obj("type", "seen", "id", messageId, "to", chatId, "topic", topic,
                "identifier", account.clientId + ":0"), 0);
    }

    /** The first received payload (JSON with "_topic" added) that passes the test, waiting up to timeoutMs. */
    public Map<String, Object> await(Predicate<Map<String, Object>> test, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Map<String, Object> json : received) {
                    if (test.test(json)) {
                        return json;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** Everything received so far. */
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public LocalServer.Account account() {
        return account;
    }

    @Override
    public void close() throws MqttException {
        if (client.isConnected()) {
            client.disconnect();
        }
        client.close();
    }
}
