/*
 * Starts a local server and signs an account into it before each test, then clears the session and
 * stops the server afterwards. The test puts two packs on the server and adds only one of them
 * through StickerManager. It then starts a sticker sync and polls the database until that pack
 * appears. Finally it checks the pack's title, its two stickers and an emoji search, and checks
 * that the pack it did not add stayed out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a sticker pack from the store and the sticker sync put the pack and its stickers where the sticker panel reads them. */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAccounts.signIn(server, "+989120000741", "Sticker Fan");
    }

    @After
    public void tearDown() {
        AppUtils.clearSession();
        server.stop();
    }

    /**
     * Encodes an 8x8 bitmap filled with one ARGB colour as PNG bytes, so each sticker on the
     * server has its own real image data.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Scans the installed packs by name and returns null when none matches; both the wait and the
     * final assertion rely on that null.
     */
    private static StickerPack installed(String name) {
        for (StickerPack pack : ChatDatabase.getStickerPacks()) {
            if (name.equals(pack.name)) {
                return pack;
            }
        }
        return null;
    }

    @Test
    public void addedPackIsSyncedIntoThePanel() throws Exception {
        server.addStickerPack("cats741", "Cats", Arrays.asList(png(0xffff0000), png(0xff00ff00)), Arrays.asList("😺", "😹"));
        server.addStickerPack("dogs741", "Dogs", Arrays.asList(png(0xff0000ff)), Arrays.asList("🐶"));

        StickerManager.addSticker("cats741");
        StickerManager.syncStickers();
        // Polls, stepping the main looper between checks, until the pack is in the database, and
        // fails once ServerSession.WAIT_MS has passed.
        TestAccounts.await(() -> installed("cats741") != null);

        StickerPack pack = installed("cats741");
        assertEquals("Cats", pack.title);
        List<StickerItem> items = SmsApp().getStickerItems("cats741");
        assertEquals(2, items.size());
        // Only one sticker in the installed pack was given this emoji, so the search expects a
        // single hit.
        assertEquals(1, SmsApp().searchStickers("😹").size());
        assertEquals(null, installed("dogs741"));
    }

    /**
     * Despite its name, this returns SmsApp.dataManager, typed as ChatDatabase.
     */
    private static ChatDatabase SmsApp() {
        return com.pelbenix.messenger.app.SmsApp.dataManager;
    }
}
