package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.emoji_library.ui.EmojiView;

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

/** The emoji panel of a chat lists emoji; a tapped one goes into the message field and its key deletes it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class EmojiPanelTest {

    private LocalServer server;
    private TestClient peer;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The app's broker connection is static: it is closed so the next test connects afresh.
        String connection = ConnectionManager.clientIdentifier;
        if (connection != null) {
            ConnectionManager.disconnectClient(connection);
            ConnectionManager.closeConnection(connection);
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
        LocalServer.Account me = ServerSession.signIn(server, "09120000061", "Me");
        ServerSession.connect();
        LocalServer.Account other = TestClient.signUp(server, "09120000062", "Peer");
        peer = new TestClient(other).connect();
        peer.sendText(me.userId, "hi");
        final long chatId = server.privateChatId(me.userId, other.userId);
        ServerSession.waitFor(() -> com.pelbenix.messenger.app.SmsApp.dataManager.loadMessagesByChatId(chatId).size() >= 1, 20000);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        activity.openComposeDelayed(new MessageState(chatId, 0));
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 5000);
        Fragment compose = activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ServerSession.waitFor(() -> compose.getView() != null, 5000);
        compose.getView().findViewById(R.id.iv_emoji).performClick();
        ServerSession.waitFor(() -> find(activity.getWindow().getDecorView(), EmojiView.class) != null, 5000);
        EmojiView panel = find(activity.getWindow().getDecorView(), EmojiView.class);
        EditText input = find(compose.getView(), com.pelbenix.messenger.util.CustomeEditView.class);
        assertNotNull(input);

        GridView grid = find(panel, GridView.class);
        ServerSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        String emoji = (String) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        assertEquals(emoji, input.getText().toString());
        assertTrue(panel.recentEmoji.contains(emoji));
        backspace(panel).performClick();
        assertEquals("", input.getText().toString());
        screen.pause().stop().destroy();
        ServerSession.waitFor(() -> true, 100);
    }

    private static View backspace(View root) {
        if (root instanceof android.widget.TextView && "\u232B".contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = backspace(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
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
