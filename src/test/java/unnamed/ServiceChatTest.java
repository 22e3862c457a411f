/*
 * Robolectric tests that run the messenger app against a LocalServer started fresh for each test,
 * with a TestClient acting as the other account (a service or bot). The TestClient publishes
 * messages on topics and awaits what the app sends back. Each test signs the app in and connects
 * it, seeds messages through the bot, and waits on the app's chat cache. It then builds
 * MainActivity and drives views found by their text, tag or id. Delivery runs through the server
 * asynchronously, so every check polls with a timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A service chat, marked as one by the server, opens from its notification in the service screen
 * with all its messages; its buttons and form reach the service. A bot's reply keyboard shows in
 * its chat and a key answers the bot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ServiceChatTest {

    /**
     * Set in setUp for every test; it stays null if start threw, which tearDown checks before
     * stopping it.
     */
    private LocalServer server;
    /**
     * Assigned only inside a test, so it is null when a test fails before connecting the bot;
     * tearDown closes it only when set.
     */
    private TestClient bot;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The app's broker connection is static: it is closed so the next test connects afresh.
        String connection = ConnectionManager.clientIdentifier;
        // clientIdentifier is null when no test connected the app, and then there is nothing to
        // disconnect or close.
        if (connection != null) {
            ConnectionManager.disconnectClient(connection);
            ConnectionManager.closeConnection(connection);
        }
        if (bot != null) {
            bot.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serviceChatOpensFromItsNotificationAndItsButtonsAndFormReachTheService() throws Exception {
        // The app is signed in and connected before the bot signs up and publishes, so the bot's
        // messages are sent after the app is connected.
        LocalServer.Account me = ServerSession.signIn(server, "09120000051", "Me");
        ServerSession.connect();
        LocalServer.Account botAccount = TestClient.signUp(server, "09120000052", "Weather");
        int serviceId = server.createService(botAccount, "Weather");
        // Subscribing (the services market's job) gives me the service's chat; the server marks it as one.
        String subscribed = TestClient.call(server.apiUrl() + "/subscribes.json", "POST", "service_id=" + serviceId, me.token);
        // The chat id comes from data.group_id in the subscription reply and names the g/<id>
        // topic the bot publishes to.
        final long chatId = Json.toLong(Json.asObject(Json.parseObject(subscribed).get("data")).get("group_id"), 0);
        bot = new TestClient(botAccount).connect();
        // Each message's identifier is the bot's clientId with a running suffix, :1 to :4 across
        // this test.
        bot.publish("g/" + chatId, Json.obj("type", "msgText", "identifier", botAccount.clientId + ":1", "data", "Welcome"), 2);
        // One row of two buttons; their cb_data values, yes and no, are what the service later
        // receives, not the labels.
        bot.publish("g/" + chatId, Json.obj("type", "msgText", "identifier", botAccount.clientId + ":2", "data", "Pick one",
                "inline_keyboard", "[[{\"text\":\"Yes\",\"cb_data\":\"yes\"},{\"text\":\"No\",\"cb_data\":\"no\"}]]"), 2);
        // Radio, text, two selects, an inbuilt barcode field and a submit; each option's key, such
        // as s or l, is what the submitted string carries.
        bot.publish("g/" + chatId, Json.obj("type", "msgText", "identifier", botAccount.clientId + ":3", "data", "Your order",
                "form", "[{\"type\":\"radio\",\"name\":\"size\",\"label\":\"Size\",\"options\":[{\"s\":\"Small\"},{\"l\":\"Large\"}]},"
                        + "{\"type\":\"text\",\"name\":\"note\",\"label\":\"Note\"},"
                        + "{\"type\":\"select\",\"name\":\"color\",\"label\":\"Color\",\"options\":[{\"r\":\"Red\"},{\"g\":\"Green\"},{\"b\":\"Blue\"}]},"
                        + "{\"type\":\"select\",\"name\":\"wrap\",\"label\":\"Wrap\",\"options\":[{\"n\":\"Plain\"},{\"y\":\"Gift\"}]},"
                        + "{\"type\":\"inbuilt\",\"name\":\"code\",\"label\":\"Scan code\",\"value\":\"barcode\"},{\"type\":\"submit\",\"label\":\"Send\"}]"), 2);
        // Polls until the cached chat's info.serverId is 4 before reading the chat, for up to
        // 20000.
        ServerSession.waitFor(() -> ChatroomCache.getChatroom(chatId).info.serverId == 4, 20000);
        ChatGroup chat = ChatroomCache.getChatroom(chatId);
        // The chat must have a type above zero and be pinned.
        assertTrue(chat.type > 0 && chat.isPinned);

        // The chat's notification opens it in the service screen, with all its messages.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("chatRoomId", chatId);
        // The chatRoomId extra is the route a notification tap takes; setup() carries the activity
        // through create to resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, tap).setup();
        ServerSession.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("ComposeServiceFragment") != null, 10000);
        ComposeServiceFragment service = (ComposeServiceFragment) screen.get().getSupportFragmentManager().findFragmentByTag("ComposeServiceFragment");
        // Waits for the submit label so the form message is rendered before the other texts are
        // checked.
        ServerSession.waitFor(() -> service.getView() != null && text(service.chatList, "Send") != null, 10000);
        for (String shown : new String[]{"Welcome", "Pick one", "Your order", "Yes", "No", "Small", "Large", "Scan code"}) {
            // Each text must be shown, not merely present; the class's tall w480dp-h2000dp
            // qualifier gives the list room for all of them.
            assertTrue(shown, text(service.chatList, shown).isShown());
        }

        // A button and the form reach the service's account.
        text(service.chatList, "Yes").performClick();
        // The click must publish a triggerButton message whose data.data is the button's cb_data.
        Map<String, Object> pressed = bot.await(json -> "triggerButton".equals(json.get("type")), ServerSession.WAIT_MS);
        assertEquals("yes", Json.asObject(pressed.get("data")).get("data"));
        // A typed note and each select's own choice are kept through the scan's rebuild of the form.
        ((Spinner) service.chatList.findViewWithTag(502)).setSelection(2);
        ((EditText) service.chatList.findViewWithTag(101)).setText("a&b=c");
        ServerSession.waitFor(() -> true, 200);
        // The barcode field's scanner reads a picked picture of a barcode (no camera here) into the field.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Encodes CODE-4711 as a 600 by 200 CODE_128 matrix, then copies it pixel by pixel into a
        // bitmap, black for set bits and white otherwise, so the scanner reads a real barcode
        // picture.
        BitMatrix bars = new MultiFormatWriter().encode("CODE-4711", BarcodeFormat.CODE_128, 600, 200);
        Bitmap barcode = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 200; y++) {
                barcode.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Saved as a PNG in the app's files so its file Uri can be returned as the picked picture.
        File picture = new File(screen.get().getFilesDir(), "barcode.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            barcode.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((View) text(service.chatList, "Scan code").getParent()).performClick();
        String gallery = screen.get().getString(R.string.choose_from_gallery);
        ServerSession.waitFor(() -> text(screen.get().getWindow().getDecorView(), gallery) != null, 5000);
        text(screen.get().getWindow().getDecorView(), gallery).performClick();
        // The gallery choice starts an activity for result; its intent is answered with RESULT_OK
        // and the file Uri, as a picker would.
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The decoded text appearing in the list shows the scan filled the field.
        ServerSession.waitFor(() -> text(service.chatList, "CODE-4711") != null, 5000);
        ((View) text(service.chatList, "Large").getParent()).performClick();
        ((View) text(service.chatList, "Send").getParent()).performClick();
        Map<String, Object> form = bot.await(json -> "submitForm".equals(json.get("type")), ServerSession.WAIT_MS);
        // Traced: Large gives size=l, a&b=c encodes to a%26b%3Dc, the color choice survives as b,
        // the untouched wrap select gives its first key n, and code carries the scan, joined by &
        // in form order.
        assertEquals("size=l&note=a%26b%3Dc&color=b&wrap=n&code=CODE-4711", Json.asObject(form.get("data")).get("data"));

        // The service's photo: a tap opens it in the viewer, a double tap likes it and another unlikes it.
        bot.publish("g/" + chatId, Json.obj("type", "msgImage", "identifier", botAccount.clientId + ":4",
                "data", PeerChat.upload(server, botAccount, "red.jpg", "image/jpeg", MediaCellsTest.jpeg(Color.RED))), 2);
        ServerSession.waitFor(() -> service.chatList.findViewById(R.id.iv_chat) != null && MessageController.getMessageList().size() > 0
                && new File(String.valueOf(MessageController.getMessageAt(MessageController.getMessageList().size() - 1).contentUri).replace("file://", "")).isFile(), 20000);
        View photo = service.chatList.findViewById(R.id.iv_chat);
        // A single tap is a down and an up at the same point.
        Views.touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        Views.touch(photo, MotionEvent.ACTION_UP, 10, 10);
        ServerSession.waitFor(() -> service.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG") instanceof MediaViewerFragment, 5000);
        // Pops the viewer so the chat list is on top again for the double taps.
        service.getChildFragmentManager().popBackStackImmediate();
        // The first pass expects the filled heart after a double tap, the second the outline again
        // after another double tap.
        for (int like : new int[]{R.drawable.ic_favorite, R.drawable.ic_favorite_border}) {
            View image = service.chatList.findViewById(R.id.iv_chat);
            // The like badge is looked up in the same list item as the photo.
            ImageView liked = service.chatList.findContainingItemView(image).findViewById(R.id.iv_liked);
            Views.touch(image, MotionEvent.ACTION_DOWN, 10, 10);
            Views.touch(image, MotionEvent.ACTION_UP, 10, 10);
            // Advances the main looper 60 ms between the two taps, well inside the platform's
            // double-tap window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Views.touch(image, MotionEvent.ACTION_DOWN, 10, 10);
            Views.touch(image, MotionEvent.ACTION_UP, 10, 10);
            ServerSession.waitFor(() -> true, 500);
            // The resource the drawable was created from tells which heart is showing.
            assertEquals(like, shadowOf(liked.getDrawable()).getCreatedFromResId());
        }
        // The activity is destroyed and pending work given time before tearDown closes the
        // connection.
        screen.pause().stop().destroy();
        ServerSession.waitFor(() -> true, 100);
    }

    @Test
    public void botChatShowsItsReplyKeyboardAndAKeyAnswersTheBot() throws Exception {
        LocalServer.Account me = ServerSession.signIn(server, "09120000053", "Me");
        ServerSession.connect();
        LocalServer.Account botAccount = TestClient.signUp(server, "09120000054", "Bot");
        bot = new TestClient(botAccount).connect();
        // The private topic is u/<me>/<bot>; the keyboard has one row whose keys map teh to Tehran
        // and shz to Shiraz.
        String topic = "u/" + me.userId + "/" + botAccount.userId;
        bot.sendText(me.userId, "hello");
        bot.publish(topic, Json.obj("type", "msgText", "identifier", botAccount.clientId + ":2", "time", 0, "data", "Choose a city",
                "topic", topic, "reply_keyboard", "{\"keyboard\":[[{\"teh\":\"Tehran\"},{\"shz\":\"Shiraz\"}]]}"), 2);
        // The private chat id is polled until nonzero and then read once for the rest of the test.
        ServerSession.waitFor(() -> server.privateChatId(me.userId, botAccount.userId) != 0, 10000);
        final long chatId = server.privateChatId(me.userId, botAccount.userId);
        // Here the cached chat's info.serverId must reach 2 before the screen opens.
        ServerSession.waitFor(() -> ChatroomCache.getChatroom(chatId).info.serverId == 2, 20000);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the chat directly through MessageState rather than from a notification intent.
        screen.get().openComposeDelayed(new MessageState(chatId, 0, false, 0L));
        ServerSession.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null
                && screen.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView() != null, 10000);
        View chat = screen.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView();
        View keys = chat.findViewById(R.id.iv_customeKey);
        // Waits for the keyboard toggle to be shown before pressing it.
        ServerSession.waitFor(keys::isShown, 10000);
        assertTrue(text(chat, "hello").isShown());
        assertTrue(text(chat, "Choose a city").isShown());
        keys.performClick();
        ServerSession.waitFor(() -> text(chat, "Tehran") != null && text(chat, "Tehran").isShown(), 5000);
        assertTrue(text(chat, "Shiraz").isShown());
        text(chat, "Tehran").performClick();
        // The key's value teh, not its label Tehran, must reach the bot as a msgText.
        assertNotNull(bot.await(json -> "msgText".equals(json.get("type")) && "teh".equals(json.get("data")), ServerSession.WAIT_MS));
        screen.pause().stop().destroy();
        ServerSession.waitFor(() -> true, 100);
    }
}
