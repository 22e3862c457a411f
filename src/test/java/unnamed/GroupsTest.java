/*
 * Tests groups and channels end to end. The app runs under Robolectric against a LocalServer, and
 * TestClient connections act for the other accounts. setUp signs in me, creates the bob account,
 * connects the app's broker client and builds MainActivity; tearDown leaves cleanup to
 * ServerSession.end. Tests act through the UI or publish JSON events on topics g/0 and g/<id>.
 * Each result is then checked in up to three places: the device's ChatroomCache and ChatDatabase,
 * the server's REST JSON read with an account's token, and messages a TestClient receives. Helpers
 * find fragments by tag, open a chat and its info screen, confirm the latest MaterialDialog and
 * read the server's member list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.text;
import static unnamed.Views.texts;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.pelbenix.messenger.activity.ChatEndToEndTest;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.task.MessageProccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups and channels against the local server: create, events from the server, group info, rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Started anew in setUp for every test.
     */
    private LocalServer server;
    private LocalServer.Account me;
    /**
     * Created on the server without signing in on the device; tests act for it through TestClient
     * and its token.
     */
    private LocalServer.Account bob;
    /**
     * Replaced when a test builds a new MainActivity, and the helpers always use the current one.
     */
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

    /**
     * Scans the cached chats for the first one with this exact title, skipping null entries;
     * returns null when none has it.
     */
    private static ChatGroup cached(String title) {
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            if (chat != null && title.equals(chat.title)) {
                return chat;
            }
        }
        return null;
    }

    /**
     * Fetches the group as the given viewer and returns the JSON data object, so each account's
     * view of the group can be checked.
     */
    private Map<String, Object> serverGroup(LocalServer.Account viewer, long groupId) throws Exception {
        return Json.asObject(Json.parseObject(TestClient.call(server.apiUrl() + "/group/" + groupId + ".json", "GET", null,
                viewer.token)).get("data"));
    }

    /** Bob and Carol in the phone book, imported as the app does. */
    private void importContacts(LocalServer.Account carol) throws Exception {
        // The provider's rows are static, so they are cleared before this test's two contacts are
        // added.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.add("Bobby", bob.mobile);
        PhoneBookProvider.add("Carol", carol.mobile);
        // The provider is registered under the contacts authority and the permission is granted
        // before the import service reads the phone book.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Runs ContactImport the way the system starts a service, by creating it and then
        // delivering one start command.
        Robolectric.buildService(ContactImport.class, new Intent(activity, ContactImport.class)).create().startCommand(0, 1);
        // Two phone book rows are imported, so exactly two contacts are expected.
        ServerSession.waitFor(() -> SmsApp.contactsById.size() == 2, 15000);
    }

    /** The new-conversation screen, as the home screen's button opens it. */
    private RecyclerView newConversation() throws Exception {
        // checkPermissionAndShow opens the contact list fragment, whose row 0 must be bound before
        // it is used.
        activity.checkPermissionAndShow();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ContactListFragment2.TAG) != null, 10000);
        RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag(ContactListFragment2.TAG).getView()
                .findViewById(R.id.contact_list_recyclerview);
        ServerSession.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000);
        return rows;
    }

    /**
     * Null while no chat screen is showing.
     */
    private ComposeFragment compose() {
        return (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
    }

    /** The chat of the group as the chat list opens it, then its info by the title's tap. */
    private <T extends Fragment> T openInfo(long groupId, Class<T> type) throws Exception {
        // An open chat is reused only when its arguments hold this group's id; otherwise the group
        // is opened and the wait also checks the id, because an earlier compose fragment can still
        // answer to the tag.
        if (compose() == null || compose().getArguments().getLong("chatRoomId") != groupId) {
            activity.openComposeDelayed(new MessageState(groupId, 0, false, 0L));
            ServerSession.waitFor(() -> compose() != null && compose().getView() != null
                    && compose().getArguments().getLong("chatRoomId") == groupId, 10000);
        }
        ComposeFragment chat = compose();
        // A tap on the toolbar title opens the info screen as a child fragment.
        chat.getView().findViewById(R.id.toolbar_title).performClick();
        ServerSession.waitFor(() -> child(chat, type) != null && child(chat, type).isResumed(), 10000);
        return child(chat, type);
    }

    /**
     * Child fragments are tagged with their class's simple name; the cast passes null through when
     * none is found.
     */
    private static <T extends Fragment> T child(ComposeFragment chat, Class<T> type) {
        return type.cast(chat.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Confirms the dialog shown last. */
    private static void confirm() throws Exception {
        // The dialog can appear only after a server answer, so the test waits until the latest one
        // is a MaterialDialog that is showing.
        ServerSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private List<Object> serverUsers(long groupId) throws Exception {
        return Json.asList(serverGroup(me, groupId).get("users"));
    }

    /**
     * Returns false when the user is not in the server's list or their admin value is not TRUE.
     */
    private boolean serverAdmin(long groupId, int userId) throws Exception {
        for (Object user : serverUsers(groupId)) {
            if (Json.toLong(Json.asObject(user).get("id"), 0) == userId) {
                return Boolean.TRUE.equals(Json.asObject(user).get("admin"));
            }
        }
        return false;
    }

    /** The server's error topic is handed to MessageProccess, which the system would start. */
    private static void runStartedErrorService() throws Exception {
        // Services started for other actions are taken off the queue one by one until the ERROR
        // action is at its head.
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
        // The ERROR intent is run in MessageProccess by creating the service and delivering one
        // start command.
        Robolectric.buildService(MessageProccess.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void groupMadeOnTheNewConversationScreenReachesBothMembers() throws Exception {
        LocalServer.Account carol = server.createAccount("+989120000003", "Carol");
        importContacts(carol);
        RecyclerView rows = newConversation();
        // Row 0's header is the new-group entry.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_header).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ContactSelectFragment") != null, 10000);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("ContactSelectFragment");
        ListView contacts = picker.getView().findViewById(R.id.listView);
        // The picker lists both imported contacts.
        ServerSession.waitFor(() -> contacts.getChildCount() == 2, 10000);
        ((View) text(contacts, "Bobby").getParent()).performClick();
        ((View) text(contacts, "Carol").getParent()).performClick();
        picker.getView().findViewById(R.id.doneBtn).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("GroupCreateFragment") != null, 10000);
        GroupCreateFragment form = (GroupCreateFragment) activity.getSupportFragmentManager().findFragmentByTag("GroupCreateFragment");
        ServerSession.waitFor(() -> form.getView() != null, 5000);
        // The title is set on the form's field directly.
        form.titleInput.setText("Friends");
        form.createButton.performClick();

        // Creating the group both caches it and opens its chat.
        ServerSession.waitFor(() -> cached("Friends") != null && compose() != null, 15000);
        ChatGroup chat = cached("Friends");
        // A group made here is private and not pinned, unlike the channel in a later test.
        assertTrue(chat.isPrivate);
        assertFalse(chat.isPinned);
        // The group is read with the bob account's token, so that account must already be a
        // member.
        Map<String, Object> onServer = serverGroup(bob, chat.groupId);
        assertEquals("Friends", onServer.get("name"));
        // Three members: the creator plus the two picked contacts.
        assertEquals(3L, Json.toLong(onServer.get("member_count"), 0));
        assertEquals("Friends", serverGroup(carol, chat.groupId).get("name"));
    }

    @Test
    public void groupInfoListsAddsKicksAndPromotesMembers() throws Exception {
        LocalServer.Account carol = server.createAccount("+989120000003", "Carol");
        importContacts(carol);
        // The group is created through GroupRequests with only the bob account as member.
        GroupRequests.createGroup(null, "Team", new org.json.JSONArray().put(bob.userId), null, "private", "");
        // The test waits for the device to record that account as a member, not just for the chat.
        ServerSession.waitFor(() -> cached("Team") != null && ChatDatabase.isGroupMember(cached("Team").groupId, bob.userId), 15000);
        long groupId = cached("Team").groupId;

        // Every member is listed; the owner may remove the others.
        GroupDetailFragment info = openInfo(groupId, GroupDetailFragment.class);
        // The member list is bound later, so the test waits until a member's name is shown.
        ServerSession.waitFor(() -> texts(info.getView()).contains("Bobby"), 10000);
        assertTrue(texts(info.getView()).contains("Me"));

        // Add member: the picker offers the contacts not in the group.
        info.getView().findViewById(R.id.ln_addMember).performClick();
        // The add screen is a ChannelInfoFragment child of the chat.
        ServerSession.waitFor(() -> child(compose(), ChannelInfoFragment.class) != null
                && child(compose(), ChannelInfoFragment.class).getView() != null, 10000);
        Fragment add = child(compose(), ChannelInfoFragment.class);
        ListView candidates = add.getView().findViewById(R.id.listView);
        // Only one candidate is offered, since the bob account is already a member.
        ServerSession.waitFor(() -> candidates.getChildCount() == 1, 10000);
        ((View) text(candidates, "Carol").getParent()).performClick();
        add.getView().findViewById(R.id.doneBtn).performClick();
        // Both the server's list and the info screen must show the third member.
        ServerSession.waitFor(() -> serverUsers(groupId).size() == 3 && texts(info.getView()).contains("Carol"), 15000);

        // Remove member on Carol's row: the server and Carol's side see her kicked.
        try (TestClient carolClient = new TestClient(carol).connect()) {
            // The client subscribes to all of the group's message topics before the kick, so it
            // receives the kick event.
            carolClient.subscribe("g/" + groupId + "/m/+");
            RecyclerView members = info.getView().findViewById(R.id.recycler_view_member);
            // Scrolling to position 2 binds the third member's row.
            members.scrollToPosition(2);
            ServerSession.waitFor(() -> text(members, "Carol") != null, 5000);
            ((View) text(members, "Carol").getParent()).findViewById(R.id.tv_manage_member).performClick();
            confirm();
            ServerSession.waitFor(() -> serverUsers(groupId).size() == 2 && !texts(info.getView()).contains("Carol"), 15000);
            // The kicked member's own client gets a groupKick message.
            assertNotNull(carolClient.await(json -> "groupKick".equals(json.get("type")), ServerSession.WAIT_MS));
        }

        // The Admins menu lists the admins; its first row makes Bob one.
        shadowOf(activity).clickMenuItem(R.id.edit_add_group);
        // The admin list is a child fragment found by its TAG.
        ServerSession.waitFor(() -> compose().getChildFragmentManager().findFragmentByTag(AdminListFragment.TAG) != null
                && compose().getChildFragmentManager().findFragmentByTag(AdminListFragment.TAG).isResumed(), 10000);
        Fragment admins = compose().getChildFragmentManager().findFragmentByTag(AdminListFragment.TAG);
        RecyclerView adminRows = admins.getView().findViewById(R.id.recyclerView);
        ServerSession.waitFor(() -> text(adminRows, "Me") != null, 5000);
        // Before the promotion, the bob account is not listed as an admin.
        assertNull(text(adminRows, "Bobby"));
        adminRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_layout).performClick();
        ServerSession.waitFor(() -> compose().getChildFragmentManager().findFragmentByTag("SetAdminFragment") != null
                && compose().getChildFragmentManager().findFragmentByTag("SetAdminFragment").getView() != null, 10000);
        RecyclerView candidatesForAdmin = compose().getChildFragmentManager().findFragmentByTag("SetAdminFragment").getView()
                .findViewById(R.id.recyclerView);
        ServerSession.waitFor(() -> text(candidatesForAdmin, "Bobby") != null, 5000);
        ((View) text(candidatesForAdmin, "Bobby").getParent()).performClick();
        confirm();
        // The picker closes on the server's answer and the admin list shows the new admin.
        ServerSession.waitFor(() -> compose().getChildFragmentManager().findFragmentByTag("SetAdminFragment") == null, 10000);
        // The server now marks the bob account as admin.
        assertTrue(serverAdmin(groupId, bob.userId));
        ServerSession.waitFor(() -> admins.isResumed() && text(admins.getView().findViewById(R.id.recyclerView), "Bobby") != null, 5000);
    }

    @Test
    public void channelMadeOnTheNewConversationScreenKeepsItsLinkAndIsDeletedFromItsInfo() throws Exception {
        // The screen shows its rows with no contacts yet, and the phone book's names once they are in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The rows are read before any contact is imported.
        RecyclerView rows = newConversation();
        assertNotNull(text(rows, activity.getString(R.string.create_channel)));
        importContacts(server.createAccount("+989120000003", "Carol"));
        ServerSession.waitFor(() -> text(rows, "Bobby") != null && text(rows, "Carol") != null, 10000);
        text(rows, activity.getString(R.string.create_channel)).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ChannelFormFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ChannelFormFragment").getView() != null, 10000);
        ChannelFormFragment form = (ChannelFormFragment) activity.getSupportFragmentManager().findFragmentByTag("ChannelFormFragment");
        // The identifier input carries the channel's name, the title input its description and the
        // username input its public link.
        form.identifierInput.setText("Daily news");
        form.titleInput.setText("What happened today");
        form.usernameInput.setText("dailynews");
        // The link preview is LINK_PREFIX followed by the username, here LINK_PREFIX + dailynews.
        assertEquals(ApiConfig.LINK_PREFIX + "dailynews", form.linkView.getText().toString());
        // Its avatar, tapped, offers a picture from the gallery or the camera.
        form.avatarView.performClick();
        // The avatar tap's dialog must list the gallery choice; it is dismissed without choosing.
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing() && options.getItems().contains(activity.getString(R.string.gallery_picker)));
        options.dismiss();
        form.submitButton.performClick();

        ServerSession.waitFor(() -> cached("Daily news") != null && compose() != null, 15000);
        long channelId = cached("Daily news").groupId;
        // A channel made here is pinned.
        assertTrue(cached("Daily news").isPinned);
        Map<String, Object> onServer = serverGroup(me, channelId);
        assertEquals("channel", onServer.get("type"));
        // The server stores the form's username as the channel's identifier and its title input as
        // the description.
        assertEquals("public", onServer.get("access"));
        assertEquals("dailynews", onServer.get("identifier"));
        assertEquals("What happened today", onServer.get("description"));

        // Its creator deletes it from the channel info: the server empties it and the chat leaves the cache.
        RecyclerView settings = openInfo(channelId, com.pelbenix.messenger.activity.ChannelDetailFragment.class).getView()
                .findViewById(R.id.profile_nested_scroll_view);
        // Its first row shows the description the form sent.
        ServerSession.waitFor(() -> text(settings, "What happened today") != null, 10000);
        // Its Search members, the last row, lists the members by name.
        settings.scrollToPosition(settings.getAdapter().getItemCount() - 1);
        // The last row has to be bound before its button can be found.
        ServerSession.waitFor(() -> settings.findViewById(R.id.profile_info_settings_secondary_btn) != null, 5000);
        settings.findViewById(R.id.profile_info_settings_secondary_btn).performClick();
        // The member search lists the creator by name.
        ServerSession.waitFor(() -> child(compose(), ChannelInfoFragment.class) != null && child(compose(), ChannelInfoFragment.class).getView() != null
                && text(child(compose(), ChannelInfoFragment.class).getView(), "Me") != null, 10000);
        // Back closes the member search and returns to the channel info.
        activity.onBackPressed();
        // Leave and delete go out only while the broker connection is up.
        ServerSession.waitFor(() -> ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED, 15000);
        shadowOf(activity).clickMenuItem(R.id.exitGroup);
        confirm();
        ServerSession.waitFor(() -> !ChatroomCache.getChatroomMap().containsKey(channelId), 15000);
        // The default of -1 differs from 0, so a missing member_count fails this check.
        assertEquals(0L, Json.toLong(serverGroup(me, channelId).get("member_count"), -1));
        // The deleted channel is also gone from category 0's list.
        assertFalse(ChatroomCache.getCategoryList(0L).contains(channelId));
    }

    @Test
    public void leavingAGroupFromItsInfoDropsItsChat() throws Exception {
        LocalServer.Account carol = server.createAccount("+989120000003", "Carol");
        try (TestClient bobClient = new TestClient(bob).connect()) {
            // The bob account creates a group with me and carol as members by publishing on g/0.
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "61",
                    "data", Json.obj("type", "group", "name", "Club", "access", "private", "users", java.util.Arrays.asList(me.userId, carol.userId))), 2);
            ServerSession.waitFor(() -> cached("Club") != null, 15000);
            // Bob's text, unread, counts in the Groups category (id 4); written until it arrives, as the group's topic is subscribed after it is stored.
            ServerSession.waitFor(() -> {
                bobClient.publish("g/" + cached("Club").groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "hi"), 2);
                // Retries come 300 ms apart until the Groups badge counts the text.
                Thread.sleep(300);
                return CategoryController.findCategory(4L).badge > 0;
            }, 10000);
        }
        long groupId = cached("Club").groupId;
        // The group must be in category 0's list before its chat is opened.
        ServerSession.waitFor(() -> ChatroomCache.getCategoryList(0L).contains(groupId), 10000);
        // Opening the chat marks the text as read.
        openInfo(groupId, GroupDetailFragment.class);
        // Read, it leaves the counters of its categories: Groups, All (2) and Work mode (0).
        ServerSession.waitFor(() -> CategoryController.findCategory(4L).badge + CategoryController.findCategory(2L).badge
                + CategoryController.findCategory(0L).badge == 0, 10000);
        ServerSession.waitFor(() -> ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED, 15000);
        shadowOf(activity).clickMenuItem(R.id.edit_leave_group);
        confirm();
        // After the confirm, the latest dialog is still the one just confirmed, and its text is
        // checked here.
        assertEquals("Leave this group? You will no longer get its messages.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ServerSession.waitFor(() -> !ChatroomCache.getChatroomMap().containsKey(groupId), 15000);
        assertFalse(ChatroomCache.getCategoryList(0L).contains(groupId));
        assertEquals(0, CategoryController.findCategory(4L).badge);
        // Two members remain on the server: the creator and carol.
        assertEquals(2L, Json.toLong(serverGroup(bob, groupId).get("member_count"), 0));
    }

    @Test
    public void linksTappedInAMessageOpenTheirPreviewsAndJoinMakesMeAMember() throws Exception {
        long chatId;
        String linkText;
        try (TestClient bobClient = new TestClient(bob).connect()) {
            // A public channel with identifier townnews and a private group, both created with no
            // other users.
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "71", "data", Json.obj("type", "channel",
                    "name", "Town news", "access", "public", "identifier", "townnews", "users", Collections.emptyList())), 2);
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "72", "data", Json.obj("type", "group",
                    "name", "Club", "access", "private", "users", Collections.emptyList())), 2);
            // Waits until the server resolves the identifier and lists a join link for the group.
            ServerSession.waitFor(() -> TestClient.call(server.apiUrl() + "/detect_identifier.json?identifier=townnews", "GET", null, me.token)
                    .contains("Town news") && bobsJoinLink("Club") != null, 10000);
            // The channel id is read from the nested data.data.groupId of the lookup.
            long channelId = Json.toLong(Json.asObject(Json.asObject(Json.parseObject(TestClient.call(server.apiUrl()
                    + "/detect_identifier.json?identifier=townnews", "GET", null, me.token)).get("data")).get("data")).get("groupId"), 0);
            // A message in the channel gives its preview something to show.
            bobClient.publish("g/" + channelId, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "first news"), 2);
            // One text that holds both links: the channel's page on the server and the group's
            // join link.
            linkText = "news at " + server.baseUrl() + "/townnews and friends at " + bobsJoinLink("Club");
            // One name that exists and one that does not.
            bobClient.sendText(me.userId, "read @townnews daily, not @nosuchname");
            bobClient.sendText(me.userId, linkText);
            // The server takes a publish in on its own threads: the chat has its id once it did.
            ServerSession.waitFor(() -> server.privateChatId(me.userId, bob.userId) != 0, 10000);
            chatId = server.privateChatId(me.userId, bob.userId);
            // The chat must have its server id in the cache before it is opened.
            ServerSession.waitFor(() -> ChatroomCache.getChatroom(chatId).info.serverId > 0, 30000);
        }
        ComposeFragment peerChat = openPeerChat(chatId, linkText);
        TextView bubble = (TextView) text(peerChat.getView(), "read @townnews daily, not @nosuchname");
        Spanned words = (Spanned) bubble.getText();
        // Both names become clickable spans, even the one nobody has.
        assertEquals(2, words.getSpans(0, words.length(), ClickableSpan.class).length);
        // A name nobody has is said to be not found, in words.
        tapOn(bubble, "@nosuchname");
        ServerSession.waitFor(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server's links show as links.
        TextView links = (TextView) text(peerChat.getView(), linkText);
        Spanned linkWords = (Spanned) links.getText();
        assertEquals(2, linkWords.getSpans(0, linkWords.length(), ClickableSpan.class).length);
        tapOn(links, "/townnews");

        // The channel opens as a preview: its messages and Join, no input.
        ServerSession.waitFor(() -> compose() != peerChat && compose() != null && compose().getView() != null
                && text(compose().getView(), "first news") != null, 15000);
        // In the preview the Join button shows and the typing console does not.
        View join = compose().getView().findViewById(R.id.btn_join);
        long channelId = compose().getArguments().getLong("chatRoomId");
        assertTrue(ChatroomCache.getChatroom(channelId).isPreview);
        assertTrue(join.isShown());
        assertFalse(compose().getView().findViewById(R.id.ln_typingConsole).isShown());
        // Join is enabled only later, so the test waits for it.
        ServerSession.waitFor(join::isEnabled, 10000);
        join.performClick();
        ServerSession.waitFor(() -> !ChatroomCache.getChatroom(channelId).isPreview && !join.isShown(), 15000);
        // Two members: the creator and me.
        assertEquals(2L, Json.toLong(serverGroup(bob, channelId).get("member_count"), 0));
        assertEquals("Town news", ChatDatabase.getChatTitle(channelId));
        // The joined channel is in the chat list, with the server's member count in its header.
        TextView members = compose().getView().findViewById(R.id.subtitle);
        ServerSession.waitFor(() -> "2 members".contentEquals(members.getText()), 10000);
        assertEquals(2, ChatroomCache.getChatroom(channelId).memberCount);
        // The chat list fragment is found by its type among the activity's fragments.
        RecyclerView rows = ((ConversationListFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ConversationListFragment).findFirst().get()).conversationList;
        ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, channelId) != null, 10000);

        // The group's join link opens the group's preview; Join makes me a member.
        ComposeFragment backInChat = openPeerChat(chatId, linkText);
        tapOn((TextView) text(backInChat.getView(), linkText), "/join/");
        ServerSession.waitFor(() -> compose() != backInChat && compose() != null && compose().getView() != null
                && "Club".contentEquals(((TextView) compose().getView().findViewById(R.id.toolbar_title)).getText()), 15000);
        View joinGroup = compose().getView().findViewById(R.id.btn_join);
        long groupId = compose().getArguments().getLong("chatRoomId");
        assertTrue(ChatroomCache.getChatroom(groupId).isPreview && joinGroup.isShown());
        ServerSession.waitFor(joinGroup::isEnabled, 10000);
        joinGroup.performClick();
        ServerSession.waitFor(() -> !ChatroomCache.getChatroom(groupId).isPreview && !joinGroup.isShown(), 15000);
        assertEquals(2L, Json.toLong(serverGroup(bob, groupId).get("member_count"), 0));
        ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, groupId) != null, 10000);
        // A tapped name of a channel I am in opens its chat.
        tapOn((TextView) text(openPeerChat(chatId, linkText).getView(), "read @townnews daily, not @nosuchname"), "@townnews");
        ServerSession.waitFor(() -> compose() != null && compose().getArguments().getLong("chatRoomId") == channelId, 15000);
    }

    /** The chat with Bob as the chat list opens it, once it shows his texts. */
    private ComposeFragment openPeerChat(long chatId, String linkText) throws Exception {
        // Waits for both of the other account's texts, so the spans the caller taps are laid out.
        activity.openComposeDelayed(new MessageState(chatId, 0, false, 0L));
        ServerSession.waitFor(() -> compose() != null && compose().getView() != null && compose().getArguments().getLong("chatRoomId") == chatId
                && text(compose().getView(), "read @townnews daily, not @nosuchname") != null && text(compose().getView(), linkText) != null, 10000);
        return compose();
    }

    /** The join link the server gives Bob for his group of this name, once it has the group. */
    private String bobsJoinLink(String name) throws Exception {
        // Reads the other account's group list and returns the join link of the group with this
        // name, or null until the server lists it.
        for (Object group : Json.asList(Json.asObject(Json.parseObject(TestClient.call(server.apiUrl() + "/group/import.json", "GET", null,
                bob.token)).get("data")).get("groups"))) {
            if (name.equals(Json.asObject(group).get("name"))) {
                return (String) Json.asObject(group).get("join_link");
            }
        }
        return null;
    }

    /** A finger's tap on these words of a message's text. */
    private static void tapOn(TextView bubble, String words) {
        // The offset is one past the start of the words, so the tap lands inside the span. For the
        // @nosuchname case it is 26 + 1 = 27; if the words are not found it falls to 0.
        int at = bubble.getText().toString().indexOf(words) + 1;
        android.text.Layout layout = bubble.getLayout();
        int line = layout.getLineForOffset(at);
        // x is the glyph's left edge plus the total left padding plus 1 px, measured in the
        // TextView's own frame.
        float x = layout.getPrimaryHorizontal(at) + bubble.getTotalPaddingLeft() + 1;
        // y is the middle of that line, shifted by the top padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + bubble.getTotalPaddingTop();
        Views.touch(bubble, android.view.MotionEvent.ACTION_DOWN, x, y);
        Views.touch(bubble, android.view.MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void groupEventsFromTheServerAreApplied() throws Exception {
        LocalServer.Account carol = server.createAccount("+989120000003", "Carol");
        try (TestClient bobClient = new TestClient(bob).connect()) {
            // The group has the bob account as creator and me as its one other member.
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "55",
                    "data", Json.obj("type", "group", "name", "Team", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            ServerSession.waitFor(() -> cached("Team") != null, 15000);
            long groupId = cached("Team").groupId;
            // The app subscribes the new group's topic after storing it: Bob writes until his text arrives.
            ServerSession.waitFor(() -> {
                // The text is published again until one is stored, since a text sent before the
                // app subscribes is not received.
                bobClient.publish("g/" + groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "hi"), 2);
                Thread.sleep(300);
                return !ChatDatabase.getMessagesBetween(groupId, 0, 100, "msgText", true).isEmpty();
            }, 10000);

            // A rename made through REST reaches the app and shows as the cached title.
            TestClient.call(server.apiUrl() + "/group/" + groupId + ".json", "PUT", "name=Crew&id=" + groupId, bob.token);
            ServerSession.waitFor(() -> "Crew".equals(ChatroomCache.getChatroom(groupId).title), 10000);

            bobClient.publish("g/" + groupId, Json.obj("type", "groupJoin", "identifier", "56",
                    "data", Json.obj("users", Collections.singletonList(carol.userId))), 2);
            ServerSession.waitFor(() -> ChatDatabase.isGroupMember(groupId, carol.userId), 10000);
            // Three members: the creator, me and the one who joined.
            assertEquals(3, ChatroomCache.getChatroom(groupId).memberCount);

            // Bob leaves while the chat is open: its header shows the new count.
            activity.openComposeDelayed(new MessageState(groupId, 0, false, 0L));
            ServerSession.waitFor(() -> compose() != null && compose().getView() != null, 10000);
            TextView members = compose().getView().findViewById(R.id.subtitle);
            // An event row is as tall as its text, and the message after it shows too.
            RecyclerView chat = compose().getView().findViewById(R.id.chat_list);
            ServerSession.waitFor(() -> text(chat, "hi") != null, 10000);
            for (int i = 0; i < chat.getChildCount(); i++) {
                // Every message row must be shorter than a quarter of the list's height; other
                // rows are not checked.
                assertTrue(!(chat.getChildViewHolder(chat.getChildAt(i)) instanceof MessageViewHolder) || chat.getChildAt(i).getHeight() < chat.getHeight() / 4);
            }
            // So are the loading, deleted and unread-divider rows.
            for (int type : new int[]{R.layout.compose_item_message_hidden, R.layout.compose_item_message_sent, R.layout.compose_item_message_text}) {
                // Each of these layouts must ask for WRAP_CONTENT height.
                assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, chat.getAdapter().createViewHolder(chat, type).itemView.getLayoutParams().height);
            }
            assertEquals("3 members", members.getText().toString());
            // A rename while the chat is open shows in its header.
            TestClient.call(server.apiUrl() + "/group/" + groupId + ".json", "PUT", "name=Crew%202&id=" + groupId, bob.token);
            TextView title = compose().getView().findViewById(R.id.toolbar_title);
            ServerSession.waitFor(() -> "Crew 2".contentEquals(title.getText()), 10000);
            // The leave event carries no data.
            bobClient.publish("g/" + groupId, Json.obj("type", "groupLeave", "identifier", "57"), 2);
            // The member count drops to 2 in both the cache and the header.
            ServerSession.waitFor(() -> !ChatDatabase.isGroupMember(groupId, bob.userId)
                    && ChatroomCache.getChatroom(groupId).memberCount == 2 && "2 members".contentEquals(members.getText()), 10000);
            // Events name Bob, who is no contact, as his messages give him: in the chat and in the chat list's preview.
            ServerSession.waitFor(() -> "Bob left the group".contentEquals(ChatroomCache.getChatroom(groupId).spannedTitle)
                    && texts(compose().getView().findViewById(R.id.chat_list)).contains("Bob left the group"), 10000);
        }
    }

    @Test
    public void aGroupAPeerAddsMeToIsListedWithItsJoinAndPromotionAsEvents() throws Exception {
        try (TestClient bobClient = new TestClient(bob).connect()) {
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "81",
                    "data", Json.obj("type", "group", "name", "Club", "access", "private", "users", Collections.emptyList())), 2);
            // The new group's id is taken from the to field of the groupCreate message the
            // creator's client receives.
            long groupId = Json.toLong(bobClient.await(json -> "groupCreate".equals(json.get("type")), ServerSession.WAIT_MS).get("to"), 0);
            bobClient.publish("g/" + groupId, Json.obj("type", "groupJoin", "identifier", "82",
                    "data", Json.obj("users", Collections.singletonList(me.userId))), 2);

            // The chat list shows the group with the join's time and words.
            RecyclerView rows = ((ConversationListFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof ConversationListFragment).findFirst().get()).conversationList;
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, groupId) != null && texts(ChatEndToEndTest.row(rows, groupId)).contains("Bob added You"), 15000);
            // The row's time shows as two digits, a colon, and two digits.
            assertTrue(((com.pelbenix.messenger.demo.Cell.ConversationCell) ChatEndToEndTest.row(rows, groupId)).timeView.getText().toString().matches("\\d\\d:\\d\\d"));
            // The group's row is at the top of the list.
            assertEquals(0, rows.getChildAdapterPosition(ChatEndToEndTest.row(rows, groupId)));

            // Opened by its row, the chat shows the join and then Bob's promotion as event rows.
            ChatEndToEndTest.row(rows, groupId).performClick();
            ServerSession.waitFor(() -> compose() != null && compose().getView() != null
                    && texts(compose().getView().findViewById(R.id.chat_list)).contains("Bob added You"), 10000);
            bobClient.publish("g/" + groupId, Json.obj("type", "groupAdmin", "identifier", "83",
                    "data", Json.obj("users", Collections.singletonList(me.userId), "admin", true)), 2);
            ServerSession.waitFor(() -> texts(compose().getView().findViewById(R.id.chat_list)).contains("Bob made You an admin"), 10000);
            // The admin event must not show as an unsupported message.
            assertFalse(texts(compose().getView().findViewById(R.id.chat_list)).contains(activity.getString(R.string.unsupportedMessage)));
            bobClient.publish("g/" + groupId, Json.obj("type", "groupAdmin", "identifier", "84",
                    "data", Json.obj("users", Collections.singletonList(me.userId), "admin", false)), 2);
            ServerSession.waitFor(() -> texts(compose().getView().findViewById(R.id.chat_list)).contains("Bob removed You as an admin"), 10000);
            activity.onBackPressed();
            // After going back, the row's preview shows the latest event.
            ServerSession.waitFor(() -> texts(ChatEndToEndTest.row(rows, groupId)).contains("Bob removed You as an admin"), 10000);
        }
    }

    @Test
    public void clearingAGroupsHistoryFromItsInfoEmptiesItsChat() throws Exception {
        GroupRequests.createGroup(null, "Team", new org.json.JSONArray().put(bob.userId), null, "private", "");
        ServerSession.waitFor(() -> cached("Team") != null && ChatDatabase.isGroupMember(cached("Team").groupId, bob.userId), 15000);
        long groupId = cached("Team").groupId;
        try (TestClient bobClient = new TestClient(bob).connect()) {
            bobClient.publish("g/" + groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "team news"), 2);
            GroupDetailFragment info = openInfo(groupId, GroupDetailFragment.class);
            ServerSession.waitFor(() -> texts(compose().getView().findViewById(R.id.chat_list)).contains("team news"), 10000);
            // The clear-history row is found only after the info screen is bound.
            ServerSession.waitFor(() -> info.getView().findViewById(R.id.lnEmpty) != null, 10000);
            info.getView().findViewById(R.id.lnEmpty).performClick();
            confirm();
            // The server's answer empties the stored chat; Bob writes after that.
            ServerSession.waitFor(() -> ChatDatabase.getMessagesBetween(groupId, 0, 100, "msgText", true).isEmpty(), 10000);
            bobClient.publish("g/" + groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":2", "data", "fresh news"), 2);

            // Started again, the app lists and opens the group with the new text only.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = ((ConversationListFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof ConversationListFragment).findFirst().get()).conversationList;
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, groupId) != null && texts(ChatEndToEndTest.row(rows, groupId)).contains("fresh news"), 10000);
            ChatEndToEndTest.row(rows, groupId).performClick();
            ServerSession.waitFor(() -> compose() != null && compose().getView() != null
                    && texts(compose().getView().findViewById(R.id.chat_list)).contains("fresh news"), 10000);
            // The text sent before the clear must not come back.
            assertFalse(texts(compose().getView().findViewById(R.id.chat_list)).contains("team news"));
        }
    }

    @Test
    public void serverRulesReachTheForms() throws Exception {
        // An empty name is refused on the device: nothing is sent.
        GroupCreateFragment groupForm = GroupCreateFragment.newInstance(new ArrayList<>(Collections.singletonList(bob.userId)));
        activity.showFragment(groupForm, GroupCreateFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A title of spaces only counts as empty.
        groupForm.titleInput.setText("   ");
        groupForm.createButton.performClick();
        assertEquals(activity.getString(R.string.group_error_msg), groupForm.titleError.getText().toString());
        // A pendingRequestId of -1 shows that no request was sent.
        assertEquals("-1", groupForm.pendingRequestId);

        // A public channel link that a user already has is refused by the server; the form says so.
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=takenname", bob.token);
        ChannelFormFragment channelForm = ChannelFormFragment.newInstance();
        activity.addFragment(channelForm, ChannelFormFragment.class.getSimpleName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        channelForm.identifierInput.setText("Public news");
        channelForm.usernameInput.setText("takenname");
        channelForm.submitButton.performClick();
        // The submit button stays unclickable while the server's answer is pending.
        assertFalse(channelForm.submitButton.isClickable());
        // The server's refusal arrives as an ERROR service start, which the test has to run
        // itself.
        runStartedErrorService();
        ServerSession.waitFor(() -> channelForm.submitButton.isClickable(), 10000);
        assertEquals(activity.getString(R.string.channel_creation_duplicate_id), ShadowToast.getTextOfLatestToast());
        // The refused channel never reaches the cache.
        assertNull(cached("Public news"));
    }
}
