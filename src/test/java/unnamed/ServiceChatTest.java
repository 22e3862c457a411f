package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.util.HashSet;
import java.util.Set;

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
 * A service chat opens over the home screen with its messages from the database, and a bot button
 * under a message sends its triggerButton command to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ServiceChatTest {

    private LocalServer server;
    private TestClient bot;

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
        if (bot != null) {
            bot.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serviceChatShowsItsMessagesAndBotButtonSendsItsCommand() throws Exception {
        LocalServer.Account me = ServerSession.signIn(server, "09120000051", "Me");
        ServerSession.connect();
        LocalServer.Account botAccount = TestClient.signUp(server, "09120000052", "Bot");
        bot = new TestClient(botAccount).connect();
        bot.sendText(me.userId, "hello");
        String topic = "u/" + me.userId + "/" + botAccount.userId;
        bot.publish(topic, Json.obj("type", "msgText", "identifier", botAccount.clientId + ":2", "time", 0,
                "data", "Pick one", "topic", topic,
                "inline_keyboard", "[[{\"text\":\"Yes\",\"cb_data\":\"yes\"},{\"text\":\"No\",\"cb_data\":\"no\"}]]"), 2);
        final long chatId = server.privateChatId(me.userId, botAccount.userId);
        ServerSession.waitFor(() -> com.pelbenix.messenger.app.SmsApp.dataManager.loadMessagesByChatId(chatId).size() >= 2, 20000);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        ServerSession.waitFor(() -> true, 200);
        activity.openComposeServiceDelayed(new MessageState(chatId, 0));
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeServiceFragment") != null, 5000);
        ComposeServiceFragment chat = (ComposeServiceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ComposeServiceFragment");
        ServerSession.waitFor(() -> chat.messageAdapter.getItemCount() == 3, 10000);
        RecyclerView list = chat.chatList;
        ServerSession.waitFor(() -> find(list, BotCell.class) != null, 5000);
        assertEquals("hello", MessageController.getMessageAt(0).path);
        assertEquals("Pick one", MessageController.getMessageAt(1).path);
        assertEquals(11, MessageController.getMessageAt(2).flags);
        assertNotNull(text(list, "Pick one"));

        BotCell cell = find(list, BotCell.class);
        View yes = text(cell, "Yes");
        assertNotNull(yes);
        assertNotNull(text(cell, "No"));
        Set<String> before = new HashSet<>(CommandSender.pendingIds.keySet());
        yes.performClick();
        ServerSession.waitFor(() -> CommandSender.pendingIds.size() > before.size(), 5000);
        // The server runs no bots: it answers the command it received with operation_failed, which
        // the app hands to its message service.
        ServerSession.waitFor(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if ("com.pelbenix.messenger.task.action.ERROR".equals(started.getAction())
                        && started.getStringExtra("message").contains("operation_failed")) {
                    return true;
                }
            }
            return false;
        }, 10000);
        screen.pause().stop().destroy();
        ServerSession.waitFor(() -> true, 100);
    }

    private static View text(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
}
