/*
 * Drives MainActivity as a signed-in user against a LocalServer. setUp signs in one account, and
 * the tests create peers whose TestClient connections send texts or publish group events.
 * privateChat waits until both the server and the device store have a peer's chat, and only then
 * is the screen built with start. Helpers cover the repeated steps: menu long-presses a row and
 * taps a dialog entry, dialog idles the looper and returns the latest MaterialDialog,
 * clickDrawerItem clicks a drawer row by its title, and nextStarted drains the recorded activity
 * starts. tearDown takes the activity through pause, stop and destroy, resets pins and categories,
 * then ends the server session.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.tap;
import static unnamed.Views.visibleText;
import static unnamed.Views.visibleTexts;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.ConversationCell;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.task.ContactImport;

import java.util.Collections;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.ApiConfig;
import unnamed.CategoryController;
import unnamed.CategoryTab;
import unnamed.ChatDatabase;
import unnamed.ChatroomCache;
import unnamed.ContactListFragment;
import unnamed.ContactListFragment2;
import unnamed.ContactSelectFragment;
import unnamed.ConversationListFragment;
import unnamed.DrawerFragment;
import unnamed.InviteFragment;
import unnamed.MarketFragment2;
import unnamed.PhoneBookProvider;
import unnamed.QrScannerFragment;
import unnamed.SecurePreferences;
import unnamed.ServerSession;
import unnamed.SettingsFragment;
import unnamed.SupportSettingsLoader;
import unnamed.WalletLoader;

/**
 * The home screen as a signed-in user sees it: the chat list and its long-press menu, Back from a
 * chat, the menu's rows and the server's feature switches, the toolbar search and the
 * new-conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private LocalServer server;
    private LocalServer.Account me;
    /**
     * Set by start and used by tearDown; it stays null in tests that never start the activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = ServerSession.signIn(server, "+989120000761", "Home Owner");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PinnedConversationsCleared.run();
        ServerSession.end(server);
    }

    /** Pins and categories are kept in preferences that outlive a test. */
    static final class PinnedConversationsCleared {
        static void run() {
            // Empties the pins and categories, restores the default categories and selects id 2,
            // which the chat-list test expects together with the "All" segment.
            unnamed.PinnedConversationStore.clear();
            CategoryController.clear();
            CategoryController.insertDefaultCategories();
            CategoryController.setSelectedCategoryId(2L);
        }
    }

    private MainActivity start() {
        // The first start's hints were seen before (they would come up over the screen a second later).
        unnamed.MarkerPrefs.getInstance().putValue("MAINFRAGMENT_END_COACHMARK", Boolean.TRUE);
        // setup runs create through resume; the controller is kept so tearDown can take the
        // activity down.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static MaterialDialog dialog() {
        // Idles first so that a dialog opened by the last click has been shown before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** A long press on the chat's row, then a tap on the menu entry. */
    private static void menu(RecyclerView rows, long chatId, String entry) throws Exception {
        // row returns null until the row is laid out, so it is polled for up to 10 seconds.
        ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, chatId) != null, 10000);
        ChatEndToEndTest.row(rows, chatId).performLongClick();
        // The entry is found by its text inside the dialog's decor view.
        tap(dialog().getWindow().getDecorView(), entry);
    }

    /** The category strip's add button, at its end, makes one of this name. */
    public static void addCategory(RecyclerView strip, String name) {
        // The add button is the strip's last item, so scrolling there binds it before the
        // touchables are searched.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every ImageButton among the strip's touchables, so the add button must be the
        // only one.
        for (View view : strip.getTouchables()) {
            if (view instanceof android.widget.ImageButton) {
                view.performClick();
            }
        }
        // Each dialog() call idles and returns the latest dialog, which is still the name prompt
        // at this point.
        dialog().getInputEditText().setText(name);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The strip of chat categories above the list. */
    public static RecyclerView strip(RecyclerView rows) {
        // The strip and the list share a parent; the strip is whichever other RecyclerView child
        // that parent has.
        ViewGroup content = (ViewGroup) rows.getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RecyclerView && content.getChildAt(i) != rows) {
                return (RecyclerView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no category strip");
    }

    private static void waitForCompose(MainActivity home) throws Exception {
        ServerSession.waitFor(home::hasComposeFragment, 10000);
    }

    private static void backHome(MainActivity home) {
        // Pops everything, including the first entry, so no pushed fragment is left over the home
        // screen, then idles to finish the pops.
        home.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long privateChat(LocalServer.Account peer) throws Exception {
        // Waits in two phases: first for the server to create the chat on the peer's first text,
        // then for the store to return a message of that chat for 1L.
        ServerSession.waitFor(() -> server.privateChatId(me.userId, peer.userId) != 0, 15000);
        long chatId = server.privateChatId(me.userId, peer.userId);
        ServerSession.waitFor(() -> ChatDatabase.getMessage(chatId, 1L, false, false) != null, 15000);
        return chatId;
    }

    @Test
    public void chatListShowsStoredChatsAndArrivalsAndBackFromAChatShowsTheTabs() throws Exception {
        // Connects before the peers send, so their texts reach the device.
        ServerSession.connect();
        LocalServer.Account farid = server.createAccount("+989120000762", "Farid");
        LocalServer.Account sara = server.createAccount("+989120000763", "Sara");
        LocalServer.Account omid = server.createAccount("+989120000764", "Omid");
        try (TestClient a = new TestClient(farid).connect(); TestClient b = new TestClient(sara).connect();
             TestClient c = new TestClient(omid).connect()) {
            a.sendText(me.userId, "hello from farid");
            b.sendText(me.userId, "hi from sara");
            long faridChat = privateChat(farid);
            long saraChat = privateChat(sara);
            // A later start: the groups were imported before and the chat cache is empty, as in a new process.
            AppPrefs.getInstance().put("GROUP_IMPORTED", true);
            ChatroomCache.clearAll();
            MainActivity home = start();
            RecyclerView rows = ChatEndToEndTest.conversationList(home).conversationList;
            // Waits for both rows and for Farid's preview text before checking any detail.
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, faridChat) != null && ChatEndToEndTest.row(rows, saraChat) != null
                    && visibleTexts(ChatEndToEndTest.row(rows, faridChat)).contains("hello from farid"), 15000);
            ConversationCell row = ChatEndToEndTest.row(rows, faridChat);
            // The trailing line break in "Farid\n" matches the name as a whole line of
            // visibleTexts, not as the start of a longer one.
            assertTrue(visibleTexts(row), visibleTexts(row).contains("Farid\n") && visibleTexts(row).contains("hello from farid"));
            // One unread message gives a badge of "1".
            assertEquals("1", row.badgeView.getText().toString());
            // Today's message shows its clock time.
            assertTrue(row.timeView.getText().toString(), row.timeView.getText().toString().matches("\\d\\d:\\d\\d"));
            // The segment the list starts on is "All", its label readable on its fill.
            TextView all = visibleText(((ViewGroup) rows.getParent()), "All");
            // The "All" label sits inside a CategoryTab, and its text is white.
            assertTrue(all.getParent() instanceof CategoryTab);
            assertEquals(2L, CategoryController.getSelectedCategoryId());
            assertEquals(Color.WHITE, all.getCurrentTextColor());

            c.sendText(me.userId, "third here");
            long omidChat = privateChat(omid);
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, omidChat) != null
                    && visibleTexts(ChatEndToEndTest.row(rows, omidChat)).contains("third here"), 15000);
            // Farid writes again a second later (the server's clock counts seconds): his chat moves to the top.
            long second = System.currentTimeMillis() / 1000;
            ServerSession.waitFor(() -> System.currentTimeMillis() / 1000 > second, 5000);
            a.sendText(me.userId, "farid again");
            // Adapter position 0 is the top of the list.
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, faridChat) != null
                    && rows.getChildAdapterPosition(ChatEndToEndTest.row(rows, faridChat)) == 0
                    && visibleTexts(ChatEndToEndTest.row(rows, faridChat)).contains("farid again"), 15000);

            ChatEndToEndTest.row(rows, faridChat).performClick();
            waitForCompose(home);
            // The bottom tabs hide while a chat is open; Back must bring back both them and the
            // toolbar.
            assertEquals(View.GONE, home.bottomNavigation.getVisibility());
            home.onBackPressed();
            ServerSession.waitFor(() -> !home.hasComposeFragment(), 10000);
            assertEquals(View.VISIBLE, home.bottomNavigation.getVisibility());
            assertEquals(View.VISIBLE, home.toolbar.getVisibility());
            // The row is still there after Back, so the list was not left empty.
            assertTrue(rows.isShown() && ChatEndToEndTest.row(rows, faridChat) != null);
        }
    }

    @Test
    public void aDamagedChatStoreIsFilledAgainFromTheServerOnTheNextStart() throws Exception {
        LocalServer.Account bob = server.createAccount("+989120000767", "Bob");
        try (TestClient b = new TestClient(bob).connect()) {
            // Bob publishes on "g/0" a private group named Club that lists the signed-in user; the
            // reply is awaited before his client closes.
            b.publish("g/0", Json.obj("type", "groupCreate", "identifier", "78",
                    "data", Json.obj("type", "group", "name", "Club", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            assertNotNull(b.await(json -> "groupCreate".equals(json.get("type")), ServerSession.WAIT_MS));
        }
        RecyclerView first = ChatEndToEndTest.conversationList(start()).conversationList;
        ServerSession.waitFor(() -> visibleTexts(first).contains("Club"), 15000);
        // The first activity is fully taken down before the next process is imitated.
        controller.pause().stop().destroy();

        // The next process finds the stored file damaged.
        String file = SmsApp.dataManager.getDatabaseName();
        ServerSession.dropAppState();
        // Overwrites the database file with plain text, so it is no longer a valid database.
        java.nio.file.Files.write(RuntimeEnvironment.getApplication().getDatabasePath(file).toPath(), "not a database".getBytes());
        // Opens the store again over the damaged file, as a process start would; the group can
        // then only come back from the server.
        SmsApp.dataManager = ChatDatabase.open(RuntimeEnvironment.getApplication());
        RecyclerView rows = ChatEndToEndTest.conversationList(start()).conversationList;
        ServerSession.waitFor(() -> visibleTexts(rows).contains("Club"), 15000);
    }

    private static void clickDrawerItem(MainActivity home, String title) {
        // logo_click with a null view opens the drawer.
        home.logo_click(null);
        shadowOf(Looper.getMainLooper()).idle();
        DrawerFragment drawer = null;
        // If several DrawerFragments have a view, the last one found wins.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DrawerFragment && fragment.getView() != null) {
                drawer = (DrawerFragment) fragment;
            }
        }
        assertNotNull(drawer);
        ListView list = (ListView) drawer.getView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with getView rather than read from the list's children, so rows
            // off screen are reachable; clicking a built row works only through that row's own
            // click listener.
            View row = adapter.getView(i, null, list);
            if (row instanceof ViewGroup && visibleText(row, title) != null) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    private static Intent nextStarted(MainActivity home, String action) throws Exception {
        Intent[] found = new Intent[1];
        // Each poll drains every recorded activity start and keeps the last one with the given
        // action.
        ServerSession.waitFor(() -> {
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void drawerRowsOpenTheirScreensAndTheServerSwitchesShowTheirParts() throws Exception {
        // The start's server reads (SmsApp's daily refreshes): the settings with the switches, and the wallet.
        new SupportSettingsLoader();
        new WalletLoader();
        ServerSession.waitFor(() -> AppConfig.getAdsEnabled() && SecurePreferences.getInstance().getBoolean("use_wallet", false)
                && SecurePreferences.getInstance().getBoolean("SHOW_DRAWER_ITEM_SUPPORT", false), 10000);
        MainActivity home = start();
        // The calls tab and my QR button show.
        assertTrue(home.tabIndexOf(ContactListFragment.class) >= 0);
        home.logo_click(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected tab's word fits its cell at 320 dp (it was cut to "Messenge").
        TextView tab = visibleText(home.bottomNavigation, home.getString(R.string.app_name));
        // The measured text width must be no larger than the view width, meaning the text is not
        // cut.
        assertTrue(tab.getPaint().measureText(tab.getText().toString()) <= tab.getWidth());
        boolean qrShown = false;
        // Looks for a touchable ImageView whose drawable was created from scan_icon.
        for (View view : home.getWindow().getDecorView().getTouchables()) {
            qrShown |= view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                    && shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.scan_icon;
        }
        assertTrue(qrShown);

        // These three rows each open a chat, so each click waits for the chat screen and then
        // backs out with backHome.
        String[] composeRows = {home.getString(R.string.drawer_cloud), home.getString(R.string.drawer_favorite),
                home.getString(R.string.drawer_support)};
        for (String title : composeRows) {
            clickDrawerItem(home, title);
            waitForCompose(home);
            // Support's chat bears the support account's name.
            assertTrue(!title.equals(home.getString(R.string.drawer_support)) || "Support".contentEquals(((TextView) home
                    .getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView().findViewById(R.id.toolbar_title)).getText()));
            backHome(home);
        }
        clickDrawerItem(home, home.getString(R.string.drawer_settings));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG));
        backHome(home);
        clickDrawerItem(home, home.getString(R.string.stickers_title));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(MarketFragment2.TAG));
        backHome(home);
        clickDrawerItem(home, home.getString(R.string.desktop_client));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(QrScannerFragment.class.getSimpleName()));
        backHome(home);
        clickDrawerItem(home, home.getString(R.string.drawer_invite));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(InviteFragment.TAG));
        backHome(home);

        clickDrawerItem(home, home.getString(R.string.drawer_share));
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
        Intent share = nextStarted(home, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ApiConfig.appDownloadUrl));
        // Wallet and credit open the web wallet with a fresh web token.
        for (String title : new String[]{home.getString(R.string.drawer_wallet), home.getString(R.string.drawer_credit)}) {
            clickDrawerItem(home, title);
            Intent web = nextStarted(home, Intent.ACTION_VIEW);
            // The opened URL must carry section=gap_app.
            assertTrue(web.getDataString(), web.getDataString().contains("section=gap_app"));
        }
    }

    @Test
    public void longPressMenuEntriesDoWhatTheySay() throws Exception {
        ServerSession.connect();
        LocalServer.Account farid = server.createAccount("+989120000765", "Farid");
        LocalServer.Account bob = server.createAccount("+989120000766", "Bob");
        try (TestClient a = new TestClient(farid).connect(); TestClient b = new TestClient(bob).connect()) {
            a.sendText(me.userId, "hello from farid");
            long faridChat = privateChat(farid);
            // Bob creates a group named Team that lists the signed-in user.
            b.publish("g/0", Json.obj("type", "groupCreate", "identifier", "76",
                    "data", Json.obj("type", "group", "name", "Team", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            ServerSession.waitFor(() -> ChatroomCache.getChatroomMap().values().stream().anyMatch(chat -> "Team".equals(chat.title)), 15000);
            // The group's id is taken from the cache entry titled Team.
            long team = ChatroomCache.getChatroomMap().values().stream().filter(chat -> "Team".equals(chat.title)).findFirst().get().groupId;
            // Each poll republishes the same text with the same identifier and sleeps 300 ms,
            // until the store returns a text message of the group between 0 and 100.
            ServerSession.waitFor(() -> {
                b.publish("g/" + team, Json.obj("type", "msgText", "identifier", bob.clientId + ":1", "data", "team news"), 2);
                Thread.sleep(300);
                return !ChatDatabase.getMessagesBetween(team, 0, 100, "msgText", true).isEmpty();
            }, 10000);

            MainActivity home = start();
            ConversationListFragment list = ChatEndToEndTest.conversationList(home);
            RecyclerView rows = list.conversationList;

            // Pin to top puts the chat in the pinned row, Unpin takes it out again.
            menu(rows, faridChat, home.getString(R.string.pin_chat));
            // The pinned list's adapter can be null before the first pin.
            ServerSession.waitFor(() -> list.pinnedList.getAdapter() != null && list.pinnedList.getAdapter().getItemCount() == 1, 5000);
            menu(rows, faridChat, home.getString(R.string.unpin_chat));
            ServerSession.waitFor(() -> list.pinnedList.getAdapter().getItemCount() == 0, 5000);

            menu(rows, faridChat, home.getString(R.string.mute_label));
            // The mute flag is read right after the tap, with no wait.
            assertTrue(ChatEndToEndTest.row(rows, faridChat).item.isMuted);
            menu(rows, faridChat, home.getString(R.string.unmute_label));
            assertFalse(ChatEndToEndTest.row(rows, faridChat).item.isMuted);

            // A group offers clear history, which empties its preview.
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, team) != null && visibleTexts(ChatEndToEndTest.row(rows, team)).contains("team news"), 10000);
            menu(rows, team, home.getString(R.string.clear_history_label));
            // Clear history asks first; the positive button confirms it.
            assertTrue(visibleTexts(dialog().getView()).contains(home.getString(R.string.confirm_clear_history)));
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            ServerSession.waitFor(() -> !visibleTexts(ChatEndToEndTest.row(rows, team)).contains("team news"), 5000);

            // Leave group asks about leaving (dismissed here: the group is used below).
            menu(rows, team, home.getString(R.string.leave_group_label));
            assertTrue(visibleTexts(dialog().getView()).contains(home.getString(R.string.leave_group_question)));
            dialog().dismiss();

            // Without a category of my own the menu says so; with one, the chat goes in and can be taken out.
            menu(rows, team, home.getString(R.string.category_add_chat));
            assertTrue(visibleTexts(dialog().getView()).contains(home.getString(R.string.no_own_category)));
            dialog().dismiss();
            // The strip is found through the list's parent.
            RecyclerView strip = strip(rows);
            addCategory(strip, "Work");
            menu(rows, team, home.getString(R.string.category_add_chat));
            // Work is picked in the category dialog and then selected in the strip, so the list is
            // filtered to that category.
            tap(dialog().getWindow().getDecorView(), "Work");
            tap(strip, "Work");
            // Exactly one row, and it is the group's.
            ServerSession.waitFor(() -> rows.getAdapter().getItemCount() == 1 && ChatEndToEndTest.row(rows, team) != null, 5000);
            menu(rows, team, home.getString(R.string.category_remove_chat));
            // The confirmation names both the chat and the category.
            assertTrue(visibleTexts(dialog().getView()).contains("Remove Team from Work?"));
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            ServerSession.waitFor(() -> rows.getAdapter().getItemCount() == 0, 5000);
            // Returns to the strip's start and selects All, so the delete step below sees every
            // chat.
            strip.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            tap(strip, "All");

            // Deleting a one-to-one chat asks once and takes its row away.
            menu(rows, faridChat, home.getString(R.string.delete_chat));
            assertTrue(visibleTexts(dialog().getView()).contains(home.getString(R.string.confirm_delete)));
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // Farid's row is gone while the group's row remains, so only the deleted chat went
            // away.
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, faridChat) == null && ChatEndToEndTest.row(rows, team) != null, 5000);
        }
    }

    /** The device phone book names Farid; the import syncs it with the server. */
    private void importPhoneBook(LocalServer.Account farid) throws Exception {
        // The static rows are cleared so only Farid's entry is imported.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.add("Farid Work", farid.mobile);
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildService(ContactImport.class, new Intent(RuntimeEnvironment.getApplication(), ContactImport.class))
                .create().startCommand(0, 1);
        // Waits for the import to add Farid to the contact map.
        ServerSession.waitFor(() -> SmsApp.contactsById.containsKey(farid.userId), 15000);
    }

    @Test
    public void toolbarSearchListsChatsContactsAndMessagesAndOpensThem() throws Exception {
        ServerSession.connect();
        LocalServer.Account farid = server.createAccount("+989120000767", "Farid");
        LocalServer.Account sara = server.createAccount("+989120000768", "Sara");
        importPhoneBook(farid);
        try (TestClient a = new TestClient(farid).connect(); TestClient b = new TestClient(sara).connect()) {
            a.sendText(me.userId, "hello from farid");
            b.sendText(me.userId, "hi from sara #news");
            long faridChat = privateChat(farid);
            long saraChat = privateChat(sara);
            MainActivity home = start();
            RecyclerView rows = ChatEndToEndTest.conversationList(home).conversationList;
            // The chat row names Farid as the phone book does.
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, faridChat) != null
                    && visibleTexts(ChatEndToEndTest.row(rows, faridChat)).contains("Farid Work"), 15000);

            // The search item is found by its class inside the toolbar.
            ActionBarMenuItem search = find(home.toolbar, ActionBarMenuItem.class);
            search.performClick();
            search.getSearchField().setText("Far");
            View results = home.findViewById(R.id.container);
            // Waits for the contacts heading to appear, then reads all the result texts at once.
            ServerSession.waitFor(() -> visibleTexts(results).contains(home.getString(R.string.contacts)), 10000);
            String found = visibleTexts(results);
            // The chats heading is followed by the chat named as the phone book names it.
            assertTrue(found, found.contains(home.getString(R.string.bottom_tab_chats) + "\nFarid Work\n"));
            // The found contact is named as the phone book names him; his row has no line for the number.
            assertTrue(found, found.contains(home.getString(R.string.contacts) + "\nFarid Work\n"));
            assertFalse(found, found.contains(farid.mobile));
            assertTrue(found, found.contains("hello from farid"));
            tap(results, "Farid Work");
            waitForCompose(home);
            // Tapping the result opened the chat with Farid.
            assertEquals(faridChat, ChatroomCache.getCurrentChatroomId());
            home.onBackPressed();
            ServerSession.waitFor(() -> !home.hasComposeFragment(), 10000);

            search.performClick();
            // A hashtag query finds the message that contains it.
            search.getSearchField().setText("#news");
            ServerSession.waitFor(() -> visibleText(results, "hi from sara #news") != null, 10000);
            tap(results, "hi from sara #news");
            waitForCompose(home);
            // The current chat id changes only after the chat opens, so it is polled.
            ServerSession.waitFor(() -> ChatroomCache.getCurrentChatroomId() == saraChat, 10000);
            home.onBackPressed();
            ServerSession.waitFor(() -> !home.hasComposeFragment(), 10000);

            search.performClick();
            search.getSearchField().setText("zzq");
            // The empty-result text quotes the query.
            ServerSession.waitFor(() -> visibleTexts(results).contains("Nothing found for \"zzq\""), 10000);
        }
    }

    @Test
    public void newConversationHeaderOpensThePicker() throws Exception {
        LocalServer.Account farid = server.createAccount("+989120000769", "Farid");
        importPhoneBook(farid);
        MainActivity home = start();
        // With the default tab, the menu button opens the new-conversation list.
        home.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = home.getSupportFragmentManager().findFragmentByTag(ContactListFragment2.TAG);
        assertNotNull(screen);
        // The imported contact appears under its phone-book name.
        ServerSession.waitFor(() -> visibleText(screen.getView(), "Farid Work") != null, 5000);
        tap(screen.getView(), home.getString(R.string.new_conversation));
        // Tapping the new-conversation header opens the contact picker.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(ContactSelectFragment.class.getSimpleName()));
    }
}
