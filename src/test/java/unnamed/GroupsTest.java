package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.task.MessageProccess;

import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Groups and channels against the local server: create, events from the server, group info, rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private LocalServer server;
    private LocalServer.Account me;
    private LocalServer.Account bob;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = ServerSession.signIn(server, "+989120000001", "Me");
        bob = server.createAccount("+989120000002", "Bob");
        ServerSession.connect();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    private static ChatGroup cached(String title) {
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            if (chat != null && title.equals(chat.title)) {
                return chat;
            }
        }
        return null;
    }

    private Map<String, Object> serverGroup(LocalServer.Account viewer, long groupId) throws Exception {
        return Json.asObject(Json.parseObject(TestClient.call(server.apiUrl() + "/group/" + groupId + ".json", "GET", null,
                viewer.token)).get("data"));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The server's error topic is handed to MessageProccess, which the system would start. */
    private static void runStartedErrorService() throws Exception {
        ServerSession.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            if (intent == null || !"com.pelbenix.messenger.task.action.ERROR".equals(intent.getAction())) {
                if (intent != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                }
                return false;
            }
            return true;
        }, 10000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MessageProccess.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void createGroupWithAMemberFromTheForm() throws Exception {
        GroupCreateFragment form = GroupCreateFragment.newInstance(new ArrayList<>(Collections.singletonList(bob.userId)));
        activity.showFragment(form, GroupCreateFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.titleInput.setText("Friends");
        form.createButton.performClick();

        ServerSession.waitFor(() -> cached("Friends") != null && activity.hasComposeFragment(), 15000);
        ChatGroup chat = cached("Friends");
        assertTrue(chat.isPrivate);
        assertFalse(chat.isPinned);
        assertTrue(ChatDatabase.isGroupMember(chat.groupId, bob.userId));
        Map<String, Object> onServer = serverGroup(bob, chat.groupId);
        assertEquals("Friends", onServer.get("name"));
        assertEquals(2L, Json.toLong(onServer.get("member_count"), 0));
    }

    @Test
    public void createChannelFromTheForm() throws Exception {
        ChannelFormFragment form = ChannelFormFragment.newInstance();
        activity.addFragment(form, ChannelFormFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.privateRadio.setChecked(true);
        form.identifierInput.setText("News");
        form.titleInput.setText("Daily news");
        form.submitButton.performClick();

        ServerSession.waitFor(() -> cached("News") != null && activity.hasComposeFragment(), 15000);
        ChatGroup chat = cached("News");
        assertTrue(chat.isPinned);
        Map<String, Object> onServer = serverGroup(me, chat.groupId);
        assertEquals("channel", onServer.get("type"));
        assertEquals("Daily news", onServer.get("description"));
    }

    @Test
    public void groupEventsFromTheServerAreApplied() throws Exception {
        LocalServer.Account carol = server.createAccount("+989120000003", "Carol");
        try (TestClient bobClient = new TestClient(bob).connect()) {
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "55",
                    "data", Json.obj("type", "group", "name", "Team", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            ServerSession.waitFor(() -> cached("Team") != null, 15000);
            long groupId = cached("Team").groupId;
            // The app subscribes the new group's topic after storing it: Bob writes until his text arrives.
            ServerSession.waitFor(() -> {
                bobClient.publish("g/" + groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "hi"), 2);
                Thread.sleep(300);
                return !ChatDatabase.getMessagesBetween(groupId, 0, 100, "msgText", true).isEmpty();
            }, 10000);

            TestClient.call(server.apiUrl() + "/group/" + groupId + ".json", "PUT", "name=Crew&id=" + groupId, bob.token);
            ServerSession.waitFor(() -> "Crew".equals(ChatroomCache.getChatroom(groupId).title), 10000);

            bobClient.publish("g/" + groupId, Json.obj("type", "groupJoin", "identifier", "56",
                    "data", Json.obj("users", Collections.singletonList(carol.userId))), 2);
            ServerSession.waitFor(() -> ChatDatabase.isGroupMember(groupId, carol.userId), 10000);
            assertEquals(3, ChatroomCache.getChatroom(groupId).memberCount);

            bobClient.publish("g/" + groupId, Json.obj("type", "groupLeave", "identifier", "57"), 2);
            ServerSession.waitFor(() -> !ChatDatabase.isGroupMember(groupId, bob.userId)
                    && ChatroomCache.getChatroom(groupId).memberCount == 2, 10000);
        }
    }

    @Test
    public void serverRulesReachTheForms() throws Exception {
        // An empty name is refused on the device: nothing is sent.
        GroupCreateFragment groupForm = GroupCreateFragment.newInstance(new ArrayList<>(Collections.singletonList(bob.userId)));
        activity.showFragment(groupForm, GroupCreateFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        groupForm.titleInput.setText("   ");
        groupForm.createButton.performClick();
        assertEquals(activity.getString(R.string.group_error_msg), groupForm.titleError.getText().toString());
        assertEquals("-1", groupForm.pendingRequestId);

        // A public channel link that a user already has is refused by the server; the form says so.
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=takenname", bob.token);
        ChannelFormFragment channelForm = ChannelFormFragment.newInstance();
        activity.addFragment(channelForm, ChannelFormFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        channelForm.identifierInput.setText("Public news");
        channelForm.usernameInput.setText("takenname");
        channelForm.submitButton.performClick();
        assertFalse(channelForm.submitButton.isClickable());
        runStartedErrorService();
        ServerSession.waitFor(() -> channelForm.submitButton.isClickable(), 10000);
        assertEquals(activity.getString(R.string.channel_creation_duplicate_id), ShadowToast.getTextOfLatestToast());
        assertNull(cached("Public news"));
    }
}
