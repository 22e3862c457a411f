package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message cells read the message's data: a file shows its name; a synced sticker is offered for its emoji and sent when tapped. */
@RunWith(RobolectricTestRunner.class)
public class MediaCellsTest {
    private static final long CHAT = 7501L;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.signIn(server, "+989120000751", "Me");
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    /** A file message shows its name; an emoji typed alone offers the synced pack's sticker, and a tap sends it. */
    @Test
    public void typedEmojiOffersTheSyncedSticker() throws Exception {
        syncPack("cats753");
        int peer = server.createAccount("+989120000754", "Eli").userId;
        ComposeFragment compose = openChat(peer, store(peer, 1, "msgFile", "{\"filename\":\"report.pdf\",\"filesize\":4096}"));
        ServerSession.waitFor(() -> compose.getView() != null, 10000);
        // A file message shows its name.
        ServerSession.waitFor(() -> label(compose.getView(), "report.pdf"), 10000);
        EditText input = compose.getView().findViewById(R.id.edt_body);
        input.setText("😺");
        RecyclerView strip = compose.getView().findViewById(R.id.recycler_sticker_popup);
        ServerSession.waitFor(() -> strip.getChildCount() > 0
                && ((ImageView) strip.getChildAt(0).findViewById(R.id.avatar_view)).getDrawable() instanceof BitmapDrawable, 10000);
        ImageView sticker = strip.getChildAt(0).findViewById(R.id.avatar_view);
        assertEquals(0xffff0000, ((BitmapDrawable) sticker.getDrawable()).getBitmap().getPixel(0, 0));
        sticker.performClick();
        assertEquals("", input.getText().toString());
        // The tapped sticker is sent to the chat as a sticker message with its pictures.
        ServerSession.waitFor(() -> sentSticker(CHAT) != null, 10000);
        JSONObject sent = new JSONObject(sentSticker(CHAT).path);
        assertEquals("😺", sent.getString("emoji"));
        assertTrue(sent.getJSONObject("static").has("256"));
    }

    private static Message2 sentSticker(long chatId) {
        for (Message2 message : SmsApp.dataManager.loadMessagesByChatId(chatId)) {
            if ("msgSticker".equals(message.title) && message.flags == 2) {
                return message;
            }
        }
        return null;
    }

    /** Serves a one-sticker pack (a red picture for 😺) and syncs it in. */
    private void syncPack(String name) throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addStickerPack(name, "Cats", Collections.singletonList(png.toByteArray()), Collections.singletonList("😺"));
        StickerManager.addSticker(name);
        StickerManager.syncStickers();
        ServerSession.waitFor(() -> !SmsApp.dataManager.getStickerItems(name).isEmpty(), 10000);
    }

    /** Lists the chat with the peer and opens it as the app does. */
    private static ComposeFragment openChat(int peer, Message2 last) throws Exception {
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = peer;
        chat.title = "Dana";
        chat.info = last;
        ChatDatabase.updateOrInsertChatroom(0L, chat);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openComposeDelayed(new MessageState(CHAT, 0, false, 0));
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 10000);
        return (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
    }

    /** A received message of the chat, stored as the app stores one. */
    private static Message2 store(int from, long serverId, String type, String data) {
        Message2 message = new Message2(CHAT);
        message.title = type;
        message.path = data;
        message.holder.id = from;
        message.dateValue = AppUtils.now() - 60 + serverId;
        message.setServerId2(serverId);
        message.setState2(1);
        message.localId = ChatDatabase.insertMessage(message, from, data, message.dateValue, CHAT, (byte) 1, type, serverId, 0L,
                null, null, null, null, 1);
        return message;
    }

    private static boolean label(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (label(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
