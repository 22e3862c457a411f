package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.text;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ChatEndToEndTest;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.PlayerFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.services.MusicPlayerReceiver;
import com.pelbenix.messenger.services.MusicPlayerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Message cells read the message's data: a file shows its name; a synced sticker is offered for its emoji and sent when tapped; received media show and open their viewers and players. */
@RunWith(RobolectricTestRunner.class)
public class MediaCellsTest {
    private static final long CHAT = 7501L;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    /** A file message shows its name; an emoji typed alone offers the synced pack's sticker, and a tap sends it. */
    @Test
    public void typedEmojiOffersTheSyncedSticker() throws Exception {
        ServerSession.signIn(server, "+989120000751", "Me");
        syncPack("cats753");
        int peer = server.createAccount("+989120000754", "Eli").userId;
        ComposeFragment compose = openChat(peer, store(peer, 1, "msgFile", "{\"filename\":\"report.pdf\",\"filesize\":4096}"));
        ServerSession.waitFor(() -> compose.getView() != null, 10000);
        // A file message shows its name.
        ServerSession.waitFor(() -> text(compose.getView(), "report.pdf") != null, 10000);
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

    /** Received photos show their pictures and open the full-screen viewer, which swipes, saves and shares; swiped on to the received video, it plays it in the player. */
    @Test
    public void receivedPhotosAndVideoOpenTheViewerAndThePlayer() throws Exception {
        try (PeerChat chat = new PeerChat(server, "+989120000755", "+989120000756")) {
            ComposeFragment compose = openChat(chat);
            chat.send("msgImage", new JSONObject(chat.upload("red.jpg", "image/jpeg", jpeg(Color.RED))).put("desc", "Red wall").toString());
            chat.send("msgImage", chat.upload("blue.jpg", "image/jpeg", jpeg(Color.BLUE)));
            chat.send("msgVideo", chat.upload("clip.mp4", "video/mp4", new byte[2000]));
            received(compose, 3);
            // Both photos download and show, the first with its caption under it.
            ServerSession.waitFor(() -> near(picture(cell(compose, 0)), Color.RED) && near(picture(cell(compose, 1)), Color.BLUE)
                    && text(cell(compose, 0), "Red wall") != null, 20000);

            tap(find(cell(compose, 0), CustomImageView.class));
            ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG") != null, 5000);
            View viewer = compose.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG").getView();
            ViewPager pager = viewer.findViewById(R.id.pager);
            // The viewer shows the photo's caption as it was received.
            ServerSession.waitFor(() -> pager.getWidth() > 0 && text(viewer, "1 of 3") != null && text(viewer, "Red wall") != null, 5000);
            swipeLeft(pager);
            // The pager settles as it is drawn.
            ServerSession.waitFor(() -> draw(viewer) && pager.getCurrentItem() == 1 && text(viewer, "2 of 3") != null, 5000);
            // The menu saves the blue photo to the gallery; the share item hands it to another app.
            List<View> items = new ArrayList<>();
            collect(viewer, ActionBarMenuItem.class, items);
            items.get(2).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            text(menu.getContentView(), chat.main.getString(R.string.save)).performClick();
            File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    chat.main.getString(R.string.app_name)), "msgImage.jpg");
            assertTrue(near(BitmapFactory.decodeFile(saved.getPath()).getPixel(5, 5), Color.BLUE));
            items.get(1).performClick();
            Intent share = shadowOf(chat.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

            // Swiped on, the viewer downloads the video (auto-download on a mobile network), then its button plays it in the player.
            swipeLeft(pager);
            View button = viewer.findViewById(R.id.action_button);
            long chatId = chat.server.privateChatId(chat.me.userId, chat.peer.userId);
            ServerSession.waitFor(() -> draw(viewer) && text(viewer, "3 of 3") != null && "play".equals(button.getTag())
                    && SmsApp.dataManager.loadMessagesByChatId(chatId).get(2).contentUri != null, 20000);
            String video = SmsApp.dataManager.loadMessagesByChatId(chatId).get(2).contentUri;
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(chat.main, Uri.parse(video)),
                    MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            button.performClick();
            Intent player = shadowOf(chat.main).getNextStartedActivity();
            assertEquals(ExoplayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(video, player.getStringArrayExtra("uri_list")[0]);
        }
    }

    /** On a new phone, the photos of a chat's history from the server, mine and the peer's, show and open. */
    @Test
    public void photosInAChatsHistoryShowOnANewPhone() throws Exception {
        LocalServer.Account me = server.createAccount("+989120000757", "Me");
        LocalServer.Account peer = server.createAccount("+989120000758", "Bob");
        try (TestClient earlierPhone = new TestClient(me).connect(); TestClient peerPhone = new TestClient(peer).connect()) {
            PeerChat.send(peerPhone, peer, me, "msgImage", PeerChat.upload(server, peer, "red.jpg", "image/jpeg", jpeg(Color.RED)));
            ServerSession.waitFor(() -> server.privateChatId(me.userId, peer.userId) != 0, 10000);
            PeerChat.send(earlierPhone, me, peer, "msgImage", PeerChat.upload(server, me, "blue.jpg", "image/jpeg", jpeg(Color.BLUE)));
            ServerSession.waitFor(() -> server.deliveredTo(server.privateChatId(me.userId, peer.userId), peer.userId) == 2, 10000);
        }
        ServerSession.signIn(server, "+989120000757", null);
        ServerSession.connect();
        // The chat list from the server lists the chat; a tap opens it.
        ComposeFragment compose = ChatEndToEndTest.openFromTheList(server.privateChatId(me.userId, peer.userId));
        received(compose, 2);
        ServerSession.waitFor(() -> near(picture(cell(compose, 0)), Color.RED) && near(picture(cell(compose, 1)), Color.BLUE), 20000);
        tap(find(cell(compose, 1), CustomImageView.class));
        ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("MediaViewerFragment_TAG") != null, 5000);
    }

    /** A received song's row, player and notification show its ID3 title and artist; it plays, its bar opens the player beside its notification, whose button turns between pause and play; a received file downloads and opens; a voice message plays. */
    @Test
    public void receivedSongFileAndVoicePlayOrOpen() throws Exception {
        try (PeerChat chat = new PeerChat(server, "+989120000757", "+989120000758")) {
            chat.send("msgAudio", chat.upload("song.mp3", "audio/mpeg", mp3("Rain", "Kaveh")));
            chat.send("msgFile", chat.upload("report.pdf", "application/pdf", new byte[4000]));
            chat.send("msgVoice", chat.upload("voice.m4a", "audio/mp4", new byte[1500]));
            // Opened once they have arrived, the chat lists them from the store.
            ServerSession.waitFor(() -> SmsApp.dataManager.loadMessagesByChatId(chat.server.privateChatId(chat.me.userId, chat.peer.userId)).size() == 3, 20000);
            ComposeFragment compose = openChat(chat);
            received(compose, 3);
            ServerSession.waitFor(() -> text(cell(compose, 0), "Rain") != null && text(cell(compose, 0), "Kaveh") != null
                    && text(cell(compose, 1), "report.pdf") != null, 10000);

            // The song downloads, then plays (by itself when its download connects after the file is there, else by its button);
            // the chat's player bar opens the player, and the player's notification is up.
            tap(overlay(cell(compose, 0)));
            ServerSession.waitFor(() -> "play".equals(overlay(cell(compose, 0)).getTag()), 20000);
            if (!AudioPlaybackManager.getInstance().isPlayingNow()) {
                tap(overlay(cell(compose, 0)));
            }
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            View shown = openPlayer(chat, compose, "Rain", "Kaveh");
            // The player's pause button, tapped, pauses the song and turns into a play button that looks otherwise.
            ImageView play = chat.main.getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getSimpleName()).getView()
                    .findViewById(R.id.play_btn);
            ServerSession.waitFor(() -> play.getWidth() > 0, 5000);
            Bitmap playing = ImageEditorFragmentTest.snapshot(play);
            play.performClick();
            ServerSession.waitFor(() -> !AudioPlaybackManager.getInstance().isPlayingNow() && !ImageEditorFragmentTest.snapshot(play).sameAs(playing), 5000);
            play.performClick();
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            NotificationManager notifications = (NotificationManager) chat.main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification's pause button pauses it, then plays it again.
            shown.findViewById(R.id.notify_pause).performClick();
            ServerSession.waitFor(() -> !AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            shown = shadowOf(notifications).getNotification(5).bigContentView.apply(chat.main.getApplicationContext(), new FrameLayout(chat.main));
            assertEquals(View.GONE, shown.findViewById(R.id.notify_pause).getVisibility());
            shown.findViewById(R.id.notify_play).performClick();
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            shown = shadowOf(notifications).getNotification(5).bigContentView.apply(chat.main.getApplicationContext(), new FrameLayout(chat.main));
            assertEquals(View.VISIBLE, shown.findViewById(R.id.notify_pause).getVisibility());
            assertEquals(View.GONE, shown.findViewById(R.id.notify_play).getVisibility());
            // The headset's play/pause key pauses it, and pressed again plays it.
            for (boolean playsAfter : new boolean[]{false, true}) {
                chat.main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(chat.main, MusicPlayerReceiver.class)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
                ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow() == playsAfter, 5000);
            }
            chat.main.onBackPressed();
            AudioPlaybackManager.getInstance().pause2();

            // The file downloads, then opens in the app that shows PDFs.
            tap(overlay(cell(compose, 1)));
            ServerSession.waitFor(() -> "play".equals(overlay(cell(compose, 1)).getTag()), 20000);
            tap(overlay(cell(compose, 1)));
            Intent open = shadowOf(chat.main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/pdf", open.getType());

            // The voice message came down by itself and plays.
            ServerSession.waitFor(() -> "play".equals(overlay(cell(compose, 2)).getTag()), 20000);
            tap(overlay(cell(compose, 2)));
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow()
                    && "msgVoice".equals(AudioPlaybackManager.getCurrentMessage().title), 5000);
            AudioPlaybackManager.getInstance().pause2();
        }
    }

    /** With a text between two received songs, the player's Next plays the second song and Previous the first again; the playing song's row shows its title. */
    @Test
    public void nextAndPreviousSkipTheTextBetweenSongs() throws Exception {
        try (PeerChat chat = new PeerChat(server, "+989120000759", "+989120000760")) {
            chat.send("msgAudio", chat.upload("rain.mp3", "audio/mpeg", mp3("Rain", "Kaveh")));
            chat.send("msgText", "Listen to both");
            chat.send("msgAudio", chat.upload("snow.mp3", "audio/mpeg", mp3("Snow", "Lina")));
            ComposeFragment compose = openChat(chat);
            received(compose, 3);
            for (int n : new int[] {2, 0}) {
                tap(overlay(cell(compose, n)));
                ServerSession.waitFor(() -> "play".equals(overlay(cell(compose, n)).getTag()), 20000);
            }
            // A song that started by itself once fetched is paused; the first song's button plays the first song.
            AudioPlaybackManager.getInstance().pause2();
            tap(overlay(cell(compose, 0)));
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            // Its seek bar leaves its title drawn (a solid block over it hid all but the first letter).
            assertTrue(drawn(text(cell(compose, 0), "Rain")));
            openPlayer(chat, compose, "Rain", "Kaveh");
            View player = chat.main.getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getSimpleName()).getView();
            player.findViewById(R.id.next_btn).performClick();
            ServerSession.waitFor(() -> "Snow - Lina".equals(String.valueOf(chat.main.getSupportActionBar().getTitle())), 5000);
            player.findViewById(R.id.prev_btn).performClick();
            ServerSession.waitFor(() -> "Rain - Kaveh".equals(String.valueOf(chat.main.getSupportActionBar().getTitle())), 5000);
            AudioPlaybackManager.getInstance().pause2();
        }
    }

    /** Whether the words past the first half of the text's line show on the screen, not covered by what is drawn over them. */
    private static boolean drawn(TextView words) {
        Bitmap shown = ImageEditorFragmentTest.snapshot(words.getRootView());
        words.setVisibility(View.INVISIBLE);
        Bitmap hidden = ImageEditorFragmentTest.snapshot(words.getRootView());
        words.setVisibility(View.VISIBLE);
        int[] at = new int[2];
        words.getLocationInWindow(at);
        int half = (int) words.getLayout().getLineWidth(0) / 2;
        return !Bitmap.createBitmap(shown, at[0] + half, at[1], half, words.getHeight())
                .sameAs(Bitmap.createBitmap(hidden, at[0] + half, at[1], half, words.getHeight()));
    }

    /** The chat's player bar opens the player beside its notification; both name the playing song by its title and artist tags. The notification's view. */
    static View openPlayer(PeerChat chat, ComposeFragment compose, String title, String artist) throws Exception {
        View bar = compose.getView().findViewById(R.id.player_control);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        ServerSession.waitFor(() -> chat.main.getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getSimpleName()) != null, 5000);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!MusicPlayerService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(MusicPlayerService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) chat.main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(title + " - " + artist, chat.main.getSupportActionBar().getTitle().toString());
        View shown = shadowOf(notifications).getNotification(5).bigContentView.apply(chat.main.getApplicationContext(), new FrameLayout(chat.main));
        assertEquals(artist, ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(title, ((TextView) shown.findViewById(R.id.text)).getText().toString());
        return shown;
    }

    /** Opens the chat with the peer; players find every file playable as a device's would, and no other test's song is current. */
    static ComposeFragment openChat(PeerChat chat) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        AudioPlaybackManager.clearCurrentMessage();
        return chat.openChat();
    }

    /** Waits until the open chat lists the peer's messages. */
    private static void received(ComposeFragment compose, int count) throws Exception {
        ServerSession.waitFor(() -> ((RecyclerView) compose.getView().findViewById(R.id.chat_list)).getAdapter().getItemCount() >= count
                && cell(compose, count - 1) != null, 30000);
    }

    /** The row of the chat's n-th message (0 the oldest), scrolled into view. */
    static BaseCell cell(ComposeFragment compose, int n) {
        RecyclerView list = compose.getView().findViewById(R.id.chat_list);
        int seen = -1;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView instanceof BaseCell && ((BaseCell) holder.itemView).messageObject.serverId > 0 && ++seen == n) {
                return (BaseCell) holder.itemView;
            }
        }
        return null;
    }

    private static int picture(BaseCell cell) {
        return picture(find(cell, CustomImageView.class));
    }

    /** The colour a quarter into a picture, or 0 (transparent) while it shows none. */
    public static int picture(ImageView image) {
        if (image == null || image.getDrawable() == null || image.getWidth() == 0) {
            return 0;
        }
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        return shot.getPixel(image.getWidth() / 4, image.getHeight() / 4);
    }

    /** A JPEG's colour is the colour it was drawn in, give or take. */
    public static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** The cell's download / play button. */
    static View overlay(BaseCell cell) {
        List<View> all = new ArrayList<>();
        collect(cell, FrameLayout.class, all);
        for (View view : all) {
            if (view.getBackground() == ThemeDrawables.largeOverlayBackground || view.getBackground() == ThemeDrawables.smallOverlayBackground) {
                return view;
            }
        }
        return null;
    }

    /** Draws the view as the screen shows it; true. */
    private static boolean draw(View view) {
        return ImageEditorFragmentTest.snapshot(view) != null;
    }

    /** A finger swipes the view from right to left. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** An MP3 file: an ID3v2.3 tag with its title (TIT2) and artist (TPE1) frames, then silence. */
    static byte[] mp3(String title, String artist) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String[] frame : new String[][] {{"TIT2", title}, {"TPE1", artist}}) {
            byte[] text = frame[1].getBytes(StandardCharsets.ISO_8859_1);
            frames.writeBytes(frame[0].getBytes(StandardCharsets.ISO_8859_1));
            frames.writeBytes(new byte[] {0, 0, 0, (byte) (text.length + 1), 0, 0, 0});
            frames.writeBytes(text);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) frames.size()});
        out.writeBytes(frames.toByteArray());
        out.writeBytes(new byte[3000]);
        return out.toByteArray();
    }

    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void collect(View root, Class<?> type, List<View> out) {
        if (type.isInstance(root)) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), type, out);
        }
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
}
