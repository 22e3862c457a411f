/*
 * Drives the chat screen's emoji and sticker panel end to end under Robolectric, against a
 * LocalServer that each test starts for itself. A test signs in and has a TestClient peer send a
 * first text, so the private chat exists on the server and in the app's store. It then opens that
 * chat's ComposeFragment, taps its emoji button and works the panel through its views. The fields
 * server, peer, screen and me are shared with tearDown. tearDown releases only what a test got far
 * enough to create, so a test that fails early still stops its server. Every asynchronous step is
 * polled with ServerSession.waitFor and a timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Views.text;

import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The emoji panel of a chat lists emoji; a tapped one goes into the message field and its key deletes it again.
 * Its store adds a pack, whose sticker is sent and offered for its emoji; its settings reorder and remove packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class EmojiPanelTest {

    /**
     * Created in setUp for every test and stopped in tearDown.
     */
    private LocalServer server;
    /**
     * Set by openChatPanel and by the first test; tearDown closes it.
     */
    private TestClient peer;
    /**
     * Set only by openChatPanel. The first test keeps its controller in a local and destroys it
     * itself, so this field stays null there.
     */
    private ActivityController<MainActivity> screen;
    /**
     * Set by openChatPanel and kept so a test can call the server's REST API with this account's
     * token.
     */
    private LocalServer.Account me;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The app's broker connection is static: it is closed so the next test connects afresh.
        String connection = ConnectionManager.clientIdentifier;
        // Null when no broker client was made, and then there is nothing to close; otherwise the
        // client is disconnected before its connection is closed.
        if (connection != null) {
            ConnectionManager.disconnectClient(connection);
            ConnectionManager.closeConnection(connection);
        }
        // The activity is destroyed before the peer and server go, so it does not outlive the
        // server it talks to.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pickedEmojiGoesIntoTheMessageField() throws Exception {
        // This local hides the field me, which stays null in this test.
        LocalServer.Account me = ServerSession.signIn(server, "09120000061", "Me");
        ServerSession.connect();
        LocalServer.Account other = TestClient.signUp(server, "09120000062", "Peer");
        peer = new TestClient(other).connect();
        peer.sendText(me.userId, "hi");
        // privateChatId is 0 until the server has stored the peer's first text, so the read below
        // only happens once the chat exists.
        ServerSession.waitFor(() -> server.privateChatId(me.userId, other.userId) != 0, 10000);
        final long chatId = server.privateChatId(me.userId, other.userId);
        // The app's own store must hold the text before the chat is opened, so the compose screen
        // has a stored chat to show.
        ServerSession.waitFor(() -> com.pelbenix.messenger.app.SmsApp.dataManager.loadMessagesByChatId(chatId).size() >= 1, 20000);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // The compose fragment is added later, not during this call, which is why the next step
        // polls for its tag.
        activity.openComposeDelayed(new MessageState(chatId, 0));
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 5000);
        Fragment compose = activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ServerSession.waitFor(() -> compose.getView() != null, 5000);
        compose.getView().findViewById(R.id.iv_emoji).performClick();
        // find skips views that are not shown, so this wait ends once the EmojiView is on screen
        // and not merely inflated.
        ServerSession.waitFor(() -> find(activity.getWindow().getDecorView(), EmojiView.class) != null, 5000);
        EmojiView panel = find(activity.getWindow().getDecorView(), EmojiView.class);
        // The message field is found by its widget class and must be an EditText, since it is
        // assigned to one.
        EditText input = find(compose.getView(), com.pelbenix.messenger.util.CustomeEditView.class);
        assertNotNull(input);

        GridView grid = find(panel, GridView.class);
        // The grid's adapter is filled later; item 0 is the first emoji it lists, read as a
        // String.
        ServerSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        String emoji = (String) grid.getAdapter().getItem(0);
        // Clicks position 0 with no item view and id 0, which is enough for the grid's item
        // listener.
        grid.performItemClick(null, 0, 0);
        // The field was empty, so after one pick its whole text is that single emoji.
        assertEquals(emoji, input.getText().toString());
        assertTrue(panel.recentEmoji.contains(emoji));
        // The key is found by its label text. One press must remove the whole emoji, even when it
        // spans more than one char, leaving the field empty.
        text(panel, "\u232B").performClick();
        assertEquals("", input.getText().toString());
        // Destroys the local controller here, because tearDown only sees the field.
        screen.pause().stop().destroy();
        ServerSession.waitFor(() -> true, 100);
    }

    /** Signs in, lets a peer write first and opens that chat from the launcher with its sticker panel shown. */
    private Fragment openChatPanel(String mine, String theirs) throws Exception {
        me = ServerSession.signIn(server, mine, "Me");
        ServerSession.connect();
        peer = new TestClient(TestClient.signUp(server, theirs, "Peer")).connect();
        peer.sendText(me.userId, "hi");
        // peer.account() supplies the peer's user id once peer has connected.
        ServerSession.waitFor(() -> server.privateChatId(me.userId, peer.account().userId) != 0, 10000);
        final long chatId = server.privateChatId(me.userId, peer.account().userId);
        ServerSession.waitFor(() -> com.pelbenix.messenger.app.SmsApp.dataManager.loadMessagesByChatId(chatId).size() >= 1, 20000);
        // Kept in the field so tearDown destroys this activity.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().openComposeDelayed(new MessageState(chatId, 0));
        ServerSession.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 5000);
        Fragment compose = screen.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ServerSession.waitFor(() -> compose.getView() != null, 5000);
        compose.getView().findViewById(R.id.iv_emoji).performClick();
        // A TabLayout shown inside the compose view marks the panel as open.
        ServerSession.waitFor(() -> find(compose.getView(), TabLayout.class) != null, 5000);
        return compose;
    }

    /**
     * Encodes an 8x8 bitmap filled with one ARGB colour as PNG bytes; different colours give each
     * sticker different image data.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void packAddedFromTheStoreIsSentAndSuggested() throws Exception {
        // The pack has two stickers and two emoji. Typing the first emoji later must offer exactly
        // one sticker.
        server.addStickerPack("owls062", "Owls", Arrays.asList(png(0xffff8800), png(0xff0088ff)), Arrays.asList("🦉", "😀"));
        Fragment compose = openChatPanel("09120000063", "09120000064");
        MainActivity activity = screen.get();
        View decor = activity.getWindow().getDecorView();
        // A chat's panel offers the emoji, the store and the settings.
        TabLayout tabs = find(compose.getView(), TabLayout.class);
        // Without packs the panel has three tabs, and tab 1 is the store. Each added pack adds a
        // tab, so after one pack there are 4, and with two packs in the next test there are 5.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        ServerSession.waitFor(() -> text(decor, "Owls") != null, 20000);
        // A card for a pack the user does not own shows Download.
        assertNotNull(text(decor, "Download"));

        // The pack's card opens its page, whose button adds it: the store marks it owned and the panel gets its tab.
        ((View) text(decor, "Owls").getParent()).performClick();
        // priceContainer exists only once the pack's own page is shown; clicking it adds the pack.
        ServerSession.waitFor(() -> decor.findViewById(R.id.priceContainer) != null, 10000);
        decor.findViewById(R.id.priceContainer).performClick();
        // Both changes must appear: a fourth tab in the panel and the Owned label on the page.
        ServerSession.waitFor(() -> tabs.getTabCount() == 4 && text(decor, "Owned") != null, 10000);
        // The server's list for this token must now name the pack.
        assertTrue(TestClient.call(server.apiUrl() + "/user/myStickers.json", "GET", null, me.token).contains("owls062"));
        // Two backs close the pack page and then the store, after which no Owned label is found.
        activity.onBackPressed();
        activity.onBackPressed();
        ServerSession.waitFor(() -> text(decor, "Owned") == null, 5000);

        // Its page in the panel sends a tapped sticker to the peer.
        tabs.getTabAt(1).select();
        // After adding, tab 1 is the pack's page. Pack tabs therefore come before the store, and
        // that page lives in the child fragment tagged StickersFragment_TAG.
        Fragment panel = compose.getChildFragmentManager().findFragmentByTag("StickersFragment_TAG");
        ViewPager pager = panel.getView().findViewById(R.id.pager);
        // The view of the pager's item 1 is the added pack's grid of stickers.
        RecyclerView grid = (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Two children, one per sticker in the pack.
        ServerSession.waitFor(() -> grid.getChildCount() == 2, 5000);
        find(grid.getChildAt(0), ImageView.class).performClick();
        // The peer waits for a message whose type is msgSticker; its data must name the pack id,
        // and the message is printed if it does not.
        Map<String, Object> sticker = peer.await(m -> "msgSticker".equals(m.get("type")), ServerSession.WAIT_MS);
        assertTrue(String.valueOf(sticker), String.valueOf(sticker.get("data")).contains("owls062"));

        // The pack's emoji typed alone offers its sticker.
        EditText input = compose.getView().findViewById(R.id.edt_body);
        input.setText("🦉");
        RecyclerView strip = compose.getView().findViewById(R.id.recycler_sticker_popup);
        // Exactly one suggestion appears, because only one of the pack's stickers goes with this
        // emoji.
        ServerSession.waitFor(() -> strip.getChildCount() == 1, 10000);
    }

    @Test
    public void settingsReorderAndRemoveMyPacks() throws Exception {
        // Each pack holds one sticker with one emoji.
        server.addStickerPack("cats065", "Cats", Arrays.asList(png(0xffff0000)), Arrays.asList("😺"));
        server.addStickerPack("dogs065", "Dogs", Arrays.asList(png(0xff0000ff)), Arrays.asList("🐶"));
        Fragment compose = openChatPanel("09120000065", "09120000066");
        // Packs are added through StickerManager directly, skipping the store screens.
        StickerManager.addSticker("cats065");
        StickerManager.addSticker("dogs065");
        TabLayout tabs = find(compose.getView(), TabLayout.class);
        // Three base tabs plus two packs.
        ServerSession.waitFor(() -> tabs.getTabCount() == 5, 10000);
        // Index 4 is the last tab, the pack settings.
        tabs.getTabAt(4).select();
        ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("StickerListFragment") != null, 5000);
        RecyclerView list = compose.getChildFragmentManager().findFragmentByTag("StickerListFragment").getView().findViewById(R.id.mRecyclerView);
        ServerSession.waitFor(() -> list.getChildCount() == 2, 5000);
        // titles joins the row names with a trailing bar, so this checks both the rows and their
        // order.
        assertEquals("Cats|Dogs|", titles(list));

        // Dragging the first pack's handle below the second puts it last.
        View handle = list.getChildAt(0).findViewById(R.id.item_icon);
        // Horizontal centre of the handle; rows start at x 0 in the list, so the handle's left
        // within its row is enough.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // Vertical centre of the handle in the list's coordinates: the row's top plus the handle's
        // top within the row plus half its height.
        float y = list.getChildAt(0).getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The down, moves and up share one down time t, and their event times rise, so they read
        // as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 0.15 row heights each: with a 100 px row the finger goes to y+15, y+30, and
        // so on up to y+150, which is 1.5 rows down.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * list.getChildAt(0).getHeight() * 0.15f, 0));
            ServerSession.waitFor(() -> true, 50);
        }
        // The finger lifts 1.5 rows below where it started, past the middle of the second row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + list.getChildAt(0).getHeight() * 1.5f, 0));
        ServerSession.waitFor(() -> "Dogs|Cats|".equals(titles(list)), 5000);

        // A pack's remove button asks first, then removes it from my stickers.
        list.getChildAt(0).findViewById(R.id.item_container).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the reorder the first row is Dogs, so confirming its removal leaves only Cats.
        ServerSession.waitFor(() -> "Cats|".equals(titles(list)), 10000);
        // Closing the settings is followed by a check that the server's list now starts with
        // cats065 as its first data entry.
        screen.get().onBackPressed();
        ServerSession.waitFor(() -> TestClient.call(server.apiUrl() + "/user/myStickers.json", "GET", null, me.token).contains("\"data\":[{\"name\":\"cats065\""), 10000);
    }

    /**
     * Reads each bound row's item_name text and appends a bar, giving for example Cats|Dogs| for
     * two rows.
     */
    private static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText()).append('|');
        }
        return out.toString();
    }

    /**
     * Depth-first search that returns the first view of the given type that is shown, starting
     * with root itself; returns null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        // A match that is not shown is passed over, but if it is a ViewGroup its children are
        // still searched.
        if (type.isInstance(root) && root.isShown()) {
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
}
