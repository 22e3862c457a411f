package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat's received sticker shows its picture and a received video its duration and size, read from the message's data. */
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

    @Test
    public void stickerShowsItsPictureAndVideoItsDurationAndSize() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addStickerPack("cats751", "Cats", Collections.singletonList(png.toByteArray()), Collections.singletonList("😺"));
        StickerManager.addSticker("cats751");
        StickerManager.syncStickers();
        ServerSession.waitFor(() -> !SmsApp.dataManager.getStickerItems("cats751").isEmpty(), 10000);
        String sizes = SmsApp.dataManager.getStickerItems("cats751").get(0).staticFile;

        int peer = server.createAccount("+989120000752", "Dana").userId;
        store(peer, 1, "msgSticker", "{\"sticker_name\":\"cats751\",\"emoji\":\"😺\",\"static\":" + sizes + "}");
        Message2 last = store(peer, 2, "msgVideo", "{\"duration\":75,\"filesize\":2048}");
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = peer;
        chat.title = "Dana";
        chat.info = last;
        ChatroomCache.updateOrInsert(chat, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openComposeDelayed(new MessageState(CHAT, 0, false, 0));
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 10000);
        ComposeFragment compose = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");

        ServerSession.waitFor(() -> compose.getView().findViewById(R.id.stickerView) != null, 10000);
        ImageView sticker = compose.getView().findViewById(R.id.stickerView);
        ServerSession.waitFor(() -> sticker.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(0xffff0000, ((BitmapDrawable) sticker.getDrawable()).getBitmap().getPixel(0, 0));
        ServerSession.waitFor(() -> label(compose.getView(), "1:15 - 2.0 KB"), 10000);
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
