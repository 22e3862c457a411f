package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.ui.PhotoItem;
import com.pelbenix.messenger.app.SmsApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import localserver.LocalServer;

/**
 * Media: images decoded from a file and from the server into the views that show them (with the
 * placeholder first and the disk store behind downloads), and a voice message played, paused,
 * sought and finished.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void imagesFromFileAndServerAreShownAtTheirSize() throws Exception {
        // The loader keeps its caches in the application of the test that made it.
        ImageLoader.init(RuntimeEnvironment.getApplication(), null, null);
        // A picker cell asks for 200x200: an 800x600 photo is decoded at half size.
        File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 800, 600, Color.GREEN);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoItem cell = new PhotoItem(host, null);
        host.setContentView(cell);
        KeyedOption option = new KeyedOption(photo.getAbsolutePath());
        cell.setImageDrawable(option);
        Bitmap shown = awaitBitmap(find(cell, SimpleDraweeView.class));
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(200, 150));

        // My avatar in the settings comes from the server, over the placeholder.
        server.addStickerPack("media", "Media", Collections.singletonList(pngBytes(64, 64, Color.BLUE)),
                Collections.singletonList("x"));
        LocalServer.Account account = server.createAccount("09120000005", "Media");
        String url = coverUrl(account.token);
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", account.token);
        ChatInfo me = new ChatInfo();
        me.id = account.userId;
        me.nickname = "Media";
        me.displayName = "Media";
        me.avatarUrl = url;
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
        assertEquals(1, store.entries().size());
        server.stop();
        server = null;
        ImageLoader.getInstance().load(android.net.Uri.parse(url));
        ImageView again = new ImageView(host);
        new ImageRequestBuilder().setUri(url).setResize(32, 32).into(again);
        assertNotNull(awaitBitmap(again));
        store.clear();
        assertEquals(0, store.entries().size());
        ImageLoader.getInstance().load(android.net.Uri.parse(url));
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
        long end = SystemClock.uptimeMillis() + 15000;
        while (!failed[0] && SystemClock.uptimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(failed[0]);
        assertFalse(gone.getDrawable() instanceof BitmapDrawable);
        assertNotNull("the placeholder stays", gone.getDrawable());
    }

    @Test
    public void voiceMessagePlaysPausesSeeksAndEnds() throws Exception {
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
        AudioPlaybackManager.clearCurrentMessage();
        AudioPlaybackManager player = AudioPlaybackManager.getInstance();

        player.playAudio(message);
        idle();
        assertTrue(player.isPlayingNow());
        assertEquals(10000, player.getDuration2());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        player.pause2();
        assertFalse(player.isPlayingNow());
        assertTrue(player.isPaused);
        int pausedAt = player.getCurrentPosition2();
        assertTrue(pausedAt >= 1500);
        assertEquals(pausedAt, (int) AudioPlaybackManager.getCurrentMessage().mediaSeek);

        player.resume();
        assertTrue(player.isPlayingNow());
        player.seekTo2(6000);
        idle();
        assertEquals(6000, player.getCurrentPosition2());
        assertEquals(60, player.getProgressPercent());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(player.isPlayingNow());
    }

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

    private String coverUrl(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "/user/stickerInfo.json?names=media").openConnection();
        connection.setRequestProperty("X-Token", token);
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(body).getJSONObject("data").getJSONArray("stickers").getJSONObject(0).getString("cover");
        }
    }

    private static byte[] pngBytes(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File png(File dir, String name, int width, int height, int color) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes(width, height, color));
        }
        return file;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
