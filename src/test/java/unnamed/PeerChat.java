/*
 * Sets up a two-account chat for end-to-end media tests. The app's own account signs in on a local
 * server and connects, while a second account is created and driven through its own TestClient.
 * MainActivity is built last, after sign-in, connection and the storage, audio and location
 * permissions are in place. Tests open the chat, wait for what the peer receives, and upload or
 * send as the peer through static helpers that work for any pair of accounts. Closing disconnects
 * the peer's client and ends the session only when this object started the server.
 */
package unnamed;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * For media tests: the app signed in against the local server and connected, a second account on
 * the other side over MQTT and HTTP, and the chat between them opened from the home screen.
 */
public final class PeerChat implements AutoCloseable {
    public final LocalServer server;
    public final LocalServer.Account me;
    public final LocalServer.Account peer;
    public final TestClient client;
    public MainActivity main;
    /**
     * True only when the two-argument constructor started the server; close reads it to decide
     * whether to end the session.
     */
    private final boolean ownsServer;

    public PeerChat(String myMobile, String peerMobile) throws Exception {
        this(LocalServer.start(), true, myMobile, peerMobile);
    }

    /** On a server the test started itself, whose teardown ends the session (ServerSession.end). */
    public PeerChat(LocalServer server, String myMobile, String peerMobile) throws Exception {
        this(server, false, myMobile, peerMobile);
    }

    private PeerChat(LocalServer server, boolean ownsServer, String myMobile, String peerMobile) throws Exception {
        this.server = server;
        this.ownsServer = ownsServer;
        // Only the app's account signs in through ServerSession. The peer is just created on the
        // server and talks through the TestClient made below.
        me = ServerSession.signIn(server, myMobile, "Me");
        peer = server.createAccount(peerMobile, "Bob");
        ServerSession.connect();
        // Permissions are granted before the activity is built, so its setup already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        client = new TestClient(peer).connect();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the chat with the peer as its contact card's chat button does; the chat id is the server's once they wrote. */
    public ComposeFragment openChat() throws Exception {
        // privateChatId is 0 until the server has a chat between the two accounts. In that case
        // the state names the peer's user id instead of a chat id.
        long chatId = server.privateChatId(me.userId, peer.userId);
        main.openComposeDelayed(chatId != 0 ? new MessageState(chatId, 0, false, 0) : new MessageState(0, peer.userId, false, 0));
        // Returns only once the compose fragment has been added and has a view, waiting up to 10
        // s.
        ServerSession.waitFor(() -> compose() != null && compose().getView() != null, 10000);
        return compose();
    }

    private ComposeFragment compose() {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(ComposeFragment.TAG);
        return (ComposeFragment) fragment;
    }

    /** The first message of this type the peer received, waiting while the app works. */
    public Map<String, Object> received(String type) throws Exception {
        // The first await only tests for a match inside waitFor's polling of up to 45 s. The
        // second fetches the same message to return it.
        ServerSession.waitFor(() -> client.await(json -> type.equals(json.get("type")), 1) != null, 45000);
        return client.await(json -> type.equals(json.get("type")), 1);
    }

    /** The data object of a received message. */
    public static JSONObject data(Map<String, Object> message) throws Exception {
        // String.valueOf turns the data field into text whether it arrived as a string or another
        // object, so it can be parsed as JSON.
        return new JSONObject(String.valueOf(message.get("data")));
    }

    /** The file a received message names, downloaded from the local server as the peer's app does. */
    public static byte[] download(Map<String, Object> message) throws Exception {
        try (InputStream in = new URL(data(message).getString("path")).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Uploads a file as the peer (signed upload slot, then the multipart post); returns the upload's data as JSON text. */
    public String upload(String name, String mime, byte[] bytes) throws Exception {
        return upload(server, peer, name, mime, bytes);
    }

    /** Uploads a file as this account's device. */
    public static String upload(LocalServer server, LocalServer.Account account, String name, String mime, byte[] bytes) throws Exception {
        // Asks the API for an upload slot, passing the name's hashCode as hash and the byte count
        // as size. The response's data.file.url is where the bytes are posted.
        JSONObject sign = new JSONObject(TestClient.call(server.apiUrl() + "/upload/sign.json?hash=" + name.hashCode()
                + "&size=" + bytes.length + "&type=detect", "GET", null, account.token));
        HttpURLConnection connection = (HttpURLConnection) new URL(sign.getJSONObject("data").getJSONObject("file").getString("url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The fixed boundary "part" must match the delimiter lines written below. The body is a
        // single file part followed by the closing delimiter.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: " + mime
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        // Returns only the response's data object, serialised back to text, which can serve as the
        // data argument of send.
        return new JSONObject(body.toString("UTF-8")).getJSONObject("data").toString();
    }

    /** The peer sends a message of this type with this data to the app, as its app does. */
    public void send(String type, String data) throws Exception {
        send(client, peer, me, type, data);
    }

    /** One account's device sends a message of this type with this data to another account. */
    public static void send(TestClient client, LocalServer.Account from, LocalServer.Account to, String type, String data) throws Exception {
        // The topic is u/ followed by the recipient's id and then the sender's id. The identifier
        // joins the sender's client id with System.nanoTime, so repeated sends get different
        // identifiers.
        String topic = "u/" + to.userId + "/" + from.userId;
        client.publish(topic, Json.obj("type", type, "identifier", from.clientId + ":" + System.nanoTime(), "time", 0,
                "data", data, "topic", topic), 2);
    }

    @Override
    public void close() throws Exception {
        try {
            // The finally block ends an owned session even when closing the peer's client throws.
            client.close();
        } finally {
            // On a server the test started, the test's own teardown ends the session.
            if (ownsServer) {
                ServerSession.end(server);
            }
        }
    }
}
