/*
 * Robolectric tests that push media through the app: an image loader that shrinks a local PNG and
 * fetches a server image into a disk store, the audio playback manager driven through play, pause,
 * seek and end, and a song and a voice note sent from a chat to a peer. Each test gets a fresh
 * LocalServer from setUp and ends it in tearDown. Images are polled with awaitBitmap, which runs
 * the main looper until a view holds a real bitmap. Test pictures come from pngBytes, and the
 * RecordingRecorder shadow gives the recorder a real output file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.idle;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.AudioSelectActivity;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.ui.PhotoItem;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import localserver.LocalServer;

/**
 * Media: images decoded from a file and from the server into the views that show them (with the
 * placeholder first and the disk store behind downloads), a voice message played, paused,
 * sought and finished, and a song and a held-down voice recording sent from a chat to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Set fresh for every test. The image test stops it and sets it to null so that tearDown skips
     * ending a server that is already stopped.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            ServerSession.end(server);
        }
    }

    @Test
    public void imagesFromFileAndServerAreShownAtTheirSize() throws Exception {
        // The loader keeps its caches in the application of the test that made it.
        ImageLoader.init(RuntimeEnvironment.getApplication(), null, null);
        // A picker cell asks for 200x200: an 800x600 photo is decoded at half size.
        File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 800, 600, Color.GREEN);
        // A bare Activity hosts the cell so the cell sits in a view tree. Its inner image view can
        // then get a drawable while the looper runs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoItem cell = new PhotoItem(host, null);
        host.setContentView(cell);
        KeyedOption option = new KeyedOption(photo.getAbsolutePath());
        cell.setImageDrawable(option);
        // Halving 800x600 gives the 400x300 checked next. (200, 150) is the centre of that bitmap,
        // so the colour check reads a decoded pixel, not an edge.
        Bitmap shown = awaitBitmap(find(cell, SimpleDraweeView.class));
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(200, 150));

        // My avatar in the settings comes from the server, over the placeholder.
        server.addStickerPack("media", "Media", Collections.singletonList(pngBytes(64, 64, Color.BLUE)),
                Collections.singletonList("x"));
        // The pack added just before puts a 64x64 blue PNG on the server, and coverUrl asks for
        // that image's address with this account's token. A blue avatar therefore proves the bytes
        // came from the server, not from the placeholder.
        LocalServer.Account account = server.createAccount("09120000005", "Media");
        String url = coverUrl(account.token);
        // Preferences are emptied first so the only token stored is this account's.
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", account.token);
        ChatInfo me = new ChatInfo();
        me.id = account.userId;
        me.nickname = "Media";
        me.displayName = "Media";
        me.avatarUrl = url;
        // myContact is static, so it must be set before MainActivity is built. The settings screen
        // then takes its avatar address from this contact.
        SmsApp.myContact = me;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.openSettings();
        idle();
        SimpleDraweeView avatar = activity.findViewById(R.id.avatar);
        Bitmap avatarBitmap = awaitBitmap(avatar);
        assertEquals(Color.BLUE, avatarBitmap.getPixel(avatarBitmap.getWidth() / 2, avatarBitmap.getHeight() / 2));

        // The download is kept in the disk store: it still shows with the server gone, until purged.
        FileCache store = new FileCache(new File(SmsApp.appContext.getCacheDir(), "images"), 1, null);
        // A FileCache opened on the same "images" folder finds exactly one entry, the avatar
        // download. So decoding the local photo earlier added nothing to this store.
        assertEquals(1, store.entries().size());
        // From here on, every image must come from the disk store. Nulling the field keeps
        // tearDown from touching the stopped server.
        server.stop();
        server = null;
        ImageLoader.getInstance().load(android.net.Uri.parse(url));
        ImageView again = new ImageView(host);
        new ImageRequestBuilder().setUri(url).setResize(32, 32).into(again);
        // A bitmap still arrives at the new 32x32 size with the server down, so it was read and
        // resized from the stored download.
        assertNotNull(awaitBitmap(again));
        // After clearing, neither the store nor the stopped server can supply the image.
        store.clear();
        assertEquals(0, store.entries().size());
        ImageLoader.getInstance().load(android.net.Uri.parse(url));
        // A one-element array lets the anonymous listener set a flag that this method can read
        // afterwards.
        final boolean[] failed = {false};
        ImageView gone = new ImageView(host);
        new ImageRequestBuilder().setUri(url).setResize(32, 32)
                .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.profile_week))
                .listener(new AnimationCallbacks() {
                    @Override
                    public void onFailure() {
                        failed[0] = true;
                    }
                }).into(gone);
        // Poll for up to 15 seconds, running the looper every 20 ms, until onFailure fires. If the
        // deadline passes first, the assertTrue below fails.
        long end = SystemClock.uptimeMillis() + 15000;
        while (!failed[0] && SystemClock.uptimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(failed[0]);
        // The drawable is not a bitmap yet is not null: the placeholder set through ImageBuilder
        // stays after the failure.
        assertFalse(gone.getDrawable() instanceof BitmapDrawable);
        assertNotNull("the placeholder stays", gone.getDrawable());
    }

    @Test
    public void voiceMessagePlaysPausesSeeksAndEnds() throws Exception {
        // The file holds 1024 zero bytes and only needs to exist. The shadow player takes its
        // length from the MediaInfo registered below for this same path: 10000 ms, with no prepare
        // delay.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.m4a");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[1024]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        Message2 message = new Message2();
        message.localId = 5;
        message.groupId = 77;
        message.title = "msgVoice";
        message.contentUri = voice.getAbsolutePath();
        // Clears the static current message left by any earlier use before the singleton is asked
        // to play.
        AudioPlaybackManager.clearCurrentMessage();
        AudioPlaybackManager player = AudioPlaybackManager.getInstance();

        player.playAudio(message);
        idle();
        assertTrue(player.isPlayingNow());
        assertEquals(10000, player.getDuration2());

        // Running the main looper for 2000 ms advances the shadow player's clock. The check below
        // needs only 1500 ms, leaving slack, and the stored message's mediaSeek must equal the
        // paused position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        player.pause2();
        assertFalse(player.isPlayingNow());
        assertTrue(player.isPaused);
        int pausedAt = player.getCurrentPosition2();
        assertTrue(pausedAt >= 1500);
        assertEquals(pausedAt, (int) AudioPlaybackManager.getCurrentMessage().mediaSeek);

        player.resume();
        assertTrue(player.isPlayingNow());
        // 6000 of 10000 ms gives the 60 percent checked below.
        player.seekTo2(6000);
        idle();
        assertEquals(6000, player.getCurrentPosition2());
        assertEquals(60, player.getProgressPercent());

        // Another 5000 ms from the 6000 ms mark passes the 10000 ms end, so playback completes and
        // stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(player.isPlayingNow());
    }

    /** The chat's attach menu opens the device's songs; the one picked (the badge counts it) reaches the peer, and its row, player and notification show its ID3 title and artist. */
    @Test
    public void songPickedFromTheAttachMenuReachesThePeer() throws Exception {
        try (PeerChat chat = new PeerChat(server, "+989120000081", "+989120000082")) {
            // The shadow MimeTypeMap knows no extensions until one is added, so "mp3" is mapped
            // here for the code that reads the picked file's type.
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
            values.put(MediaStore.Audio.Media.TITLE, "Song");
            values.put(MediaStore.Audio.Media.ARTIST, "Band");
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.DURATION, 180000);
            // The media store row gives the song's title, artist and length. The bytes written
            // next are an mp3 built with the same tags, so the store columns and the ID3 tags
            // agree.
            Uri song = chat.main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = chat.main.getContentResolver().openOutputStream(song)) {
                out.write(MediaCellsTest.mp3("Song", "Band"));
            }
            ComposeFragment chatView = MediaCellsTest.openChat(chat);
            View compose = chatView.getView();
            compose.findViewById(R.id.iv_attach).performClick();
            compose.findViewById(R.id.ln_music).performClick();
            // Attach, then music, starts AudioSelectActivity for a result. Robolectric only
            // records that request, so the test builds the picker itself from the captured intent.
            Intent open = shadowOf(chat.main).getNextStartedActivityForResult().intent;
            AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, open).setup().get();
            // The list fills in the background; wait until it shows exactly the one inserted song.
            ServerSession.waitFor(() -> picker.audioList.getChildCount() == 1, 10000);
            View row = picker.audioList.getChildAt(0);
            assertEquals("Song", ((TextView) row.findViewById(R.id.music_name_view)).getText().toString());
            assertEquals("Band", ((TextView) row.findViewById(R.id.music_artist)).getText().toString());
            row.performClick();
            idle();
            // After one row is clicked, the badge reads "1".
            assertEquals("1", ((TextView) picker.findViewById(R.id.statusText)).getText().toString());
            picker.findViewById(R.id.done_button).performClick();
            // Hands the picker's result back to the chat activity by hand, which starts the send.
            // The peer's copy of msgAudio must then download to the mp3's exact length.
            shadowOf(chat.main).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(MediaCellsTest.mp3("Song", "Band").length, PeerChat.download(chat.received("msgAudio")).length);
            ServerSession.waitFor(() -> Views.text(MediaCellsTest.cell(chatView, 0), "Song") != null
                    && Views.text(MediaCellsTest.cell(chatView, 0), "Band") != null, 10000);
            // My own song's artist reads on its bubble; its button plays it (fetched first, as a received song is),
            // and the player and its notification name it by its tags.
            BaseCell sent = MediaCellsTest.cell(chatView, 0);
            assertTrue(Views.reads(sent, Views.text(sent, "Band")));
            MediaCellsTest.tap(MediaCellsTest.overlay(sent));
            // The first tap may only fetch the file. Wait up to 20 seconds for the overlay's tag
            // to become "play", then tap again if nothing is playing yet.
            ServerSession.waitFor(() -> "play".equals(MediaCellsTest.overlay(MediaCellsTest.cell(chatView, 0)).getTag()), 20000);
            if (!AudioPlaybackManager.getInstance().isPlayingNow()) {
                MediaCellsTest.tap(MediaCellsTest.overlay(MediaCellsTest.cell(chatView, 0)));
            }
            ServerSession.waitFor(() -> AudioPlaybackManager.getInstance().isPlayingNow(), 5000);
            MediaCellsTest.openPlayer(chat, chatView, "Song", "Band");
            // The playback manager is a singleton, so pausing it here stops the song from playing
            // on into later tests.
            AudioPlaybackManager.getInstance().pause2();
        }
    }

    /** Holding the chat's mic button records (the recording console shows); releasing sends the voice to the peer. */
    @Test
    @Config(shadows = RecordingRecorder.class)
    public void heldMicRecordsAndReleaseSendsTheVoiceToThePeer() throws Exception {
        try (PeerChat chat = new PeerChat(server, "+989120000083", "+989120000084")) {
            View compose = chat.openChat().getView();
            View mic = compose.findViewById(R.id.ac_iv_audioSendd);
            long now = SystemClock.uptimeMillis();
            // Press down at (5, 5), inside the mic button; the recording console must show at
            // once.
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertEquals(View.VISIBLE, compose.findViewById(R.id.c_recording_console).getVisibility());
            // Advance the looper 2500 ms so the recording has length. The release event carries a
            // time 2500 ms later to match.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 2500, MotionEvent.ACTION_UP, 5, 5, 0));
            // The peer's download is as long as BYTES, so the file the shadow wrote on stop is the
            // file that was sent.
            assertEquals(RecordingRecorder.BYTES, PeerChat.download(chat.received("msgVoice")).length);
        }
    }

    /** The device's recorder: stopped, its output file holds what it recorded (Robolectric's writes nothing). */
    @Implements(MediaRecorder.class)
    public static class RecordingRecorder extends ShadowMediaRecorder {
        /**
         * Byte count written on stop and checked against the peer's download.
         */
        static final int BYTES = 3000;

        @Implementation
        protected void stop() {
            // The parent stop runs first, then BYTES zero bytes go to the path the app set as
            // output. IOException is wrapped because stop cannot throw a checked exception.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[BYTES]);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Returns as soon as the view holds a BitmapDrawable, so a placeholder or other non-bitmap
     * drawable keeps it waiting. It throws AssertionError after 15 seconds, running the looper
     * every 20 ms.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + 15000;
        while (SystemClock.uptimeMillis() < end) {
            idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no image shown");
    }

    /**
     * Sends a GET for the "media" sticker info with the token in X-Token. A Scanner split on \A
     * reads the whole body as one token, and the result is data.stickers[0].cover; a missing field
     * throws.
     */
    private String coverUrl(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "/user/stickerInfo.json?names=media").openConnection();
        connection.setRequestProperty("X-Token", token);
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(body).getJSONObject("data").getJSONArray("stickers").getJSONObject(0).getString("cover");
        }
    }

    /**
     * Fills an ARGB_8888 bitmap with one colour and encodes it as PNG. PNG is lossless, so the
     * quality argument makes no difference.
     */
    private static byte[] pngBytes(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the PNG to dir/name, replacing any file already there, and returns that file.
     */
    private static File png(File dir, String name, int width, int height, int color) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes(width, height, color));
        }
        return file;
    }
}
