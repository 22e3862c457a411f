/*
 * Signs in to a local server as MOBILE and drives a MainActivity through the account screens
 * reached from settings: log off, deactivation, blocked contacts and the transfer wizard's
 * username step. Each test builds its activity with openMain and reaches settings through
 * openSettings. A second account, bob, writes, is blocked or receives the transfer. Server-side
 * results are read from LocalServer directly; app-side results come from SecurePreferences,
 * ChatDatabase and SmsApp.dataManager. tearDown ends the session and cancels any pending reconnect
 * future.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Views.assertShown;
import static unnamed.Views.find;
import static unnamed.Views.idle;
import static unnamed.Views.tap;
import static unnamed.Views.texts;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatEndToEndTest;
import com.pelbenix.messenger.activity.HomeScreenTest;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Collections;

import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account screens reached from the settings: deactivation, the blocked contacts and the transfer wizard's username step. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsScreensTest {
    /**
     * Used for this phone's sign-ins and also for the second account the deactivation test creates
     * on the same number.
     */
    private static final String MOBILE = "+989120000801";

    private LocalServer server;
    private LocalServer.Account me;
    private LocalServer.Account bob;
    /**
     * Both are set by openMain, and each call replaces them with a new activity and its fragment
     * manager.
     */
    private MainActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = ServerSession.signIn(server, MOBILE, "Me");
        bob = server.createAccount("+989120000802", "Bob");
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
        // A reconnect attempt of the ended session asleep in its backoff would hold up the next test's connection.
        if (ConnectionManager.getInstance().future != null) {
            ConnectionManager.getInstance().future.cancel(true);
        }
    }

    private void openMain() {
        // setup() takes the activity through create, start and resume before it is used.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        idle();
    }

    private ProfileSettingsFragment openSettings() {
        activity.openSettings();
        idle();
        // The settings fragment is found by the tag of its class's simple name.
        ProfileSettingsFragment settings = (ProfileSettingsFragment) fm.findFragmentByTag(ProfileSettingsFragment.class.getSimpleName());
        assertShown(settings);
        return settings;
    }

    @Test
    public void logOffAsksThenSignsOutAndLeavesTheBroker() throws Exception {
        // Bob's message, received while connected, gives this account a chat with message 1
        // stored, so the Personal count later rises above 0.
        ServerSession.connect();
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(me.userId, "hello from bob");
            ServerSession.waitFor(() -> server.privateChatId(me.userId, bob.userId) != 0
                    && ChatDatabase.getMessage(server.privateChatId(me.userId, bob.userId), 1L, false, false) != null, 15000);
        }
        openMain();
        ServerSession.waitFor(() -> personalCount(activity) > 0, 15000);
        // A category of my own, made on the strip and selected.
        RecyclerView strip = HomeScreenTest.strip(ChatEndToEndTest.conversationList(activity).conversationList);
        HomeScreenTest.addCategory(strip, "Friends");
        tap(strip, "Friends");
        openSettings().getView().findViewById(R.id.logOff).performClick();
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.GP_LOGOFF_HINT_MESSAGE), question.getContentView().getText().toString());
        // Confirming logs off; the activity finishing and an empty PROPERTY_TOKEN show the
        // sign-out.
        question.getActionButton(DialogAction.POSITIVE).performClick();
        ServerSession.waitFor(activity::isFinishing, 15000);
        assertEquals("", SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""));
        // A chat that the session's workers save after it (its path reads the signed-out contact) is still written.
        ChatGroup chat = new ChatGroup();
        chat.groupId = 7;
        chat.chatId = me.userId + 1;
        chat.title = "Peer";
        ChatDatabase.saveChatroom(chat);
        assertEquals("Peer", ChatDatabase.getChatTitle(7));
        // The session stays on the server, but this phone no longer listens on it.
        ServerSession.waitFor(() -> !server.reachable(me.clientId), 15000);
        assertEquals(me.userId, server.account(me.token).userId);

        // Another number signs up on this phone: none of the former account's chats (the late one too), categories or counts; its first chat
        // shows in the list (a kept selected category would hide it) and counts 1.
        int carol = ChatEndToEndTest.signUp(server, "+989120000803");
        // forceToStart and connect bring up a connection for carol's new session before a fresh
        // activity opens.
        ConnectionManager.getInstance().forceToStart();
        ServerSession.connect();
        openMain();
        RecyclerView rows = ChatEndToEndTest.conversationList(activity).conversationList;
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(carol, "hello carol");
            ServerSession.waitFor(() -> ChatEndToEndTest.row(rows, server.privateChatId(carol, bob.userId)) != null, 15000);
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        ServerSession.waitFor(() -> personalCount(activity) == 1, 15000);
        strip = HomeScreenTest.strip(rows);
        // Scrolls the strip to its last item and idles so its later entries are laid out before
        // the visible texts are read.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        idle();
        assertFalse(Views.visibleTexts(strip).contains("Friends"));
    }

    /** The count the category strip shows on Personal, 0 when none. */
    private static int personalCount(MainActivity home) {
        // The badge comes from the CategoryTab holding the Personal label. A hidden badge counts
        // as 0, and a visible one must hold a plain number or parseInt throws.
        TextView badge = ((CategoryTab) Views.text(home.getWindow().getDecorView(), "Personal").getParent()).badgeView;
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    @Test
    public void deactivationEndsEverySessionOfTheAccountAndSignsOut() throws Exception {
        // A second account on the same number; its token must also be gone after deactivation.
        LocalServer.Account otherDevice = server.createAccount(MOBILE, "Me");
        // This phone, online before (so its MQTT session is kept), logged off: that session stays on the server, disconnected.
        AppPrefs.put("LASTONLINE_TIME", AppUtils.now());
        ServerSession.connect();
        // Logging off and signing in again leaves the account with three tokens (me, again and
        // otherDevice), all of which deactivation must remove.
        AppUtils.logOff();
        LocalServer.Account again = ServerSession.signIn(server, MOBILE, "Me");
        // A connect attempt an earlier test left asleep in its backoff is woken, as the app wakes it.
        ConnectionManager.getInstance().forceToStart();
        ServerSession.connect();
        openMain();
        // gapDeactive opens DeactivateAccountFragment in fragment_container, whose hint is checked
        // before its button is pressed.
        openSettings().getView().findViewById(R.id.gapDeactive).performClick();
        idle();
        DeactivateAccountFragment deactivate = (DeactivateAccountFragment) fm.findFragmentById(R.id.fragment_container);
        assertShown(deactivate);
        assertTrue(texts(deactivate.getView()).contains(activity.getString(R.string.deactivate_app_hint)));

        find(deactivate.getView(), Button.class).performClick();
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.deactivate_app_question), question.getContentView().getText().toString());
        question.getActionButton(DialogAction.POSITIVE).performClick();
        ServerSession.waitFor(activity::isFinishing, 15000);
        // The account is gone from the server: its number is free and none of its sessions is left.
        assertEquals(0, server.userId(MOBILE));
        assertNull(server.account(otherDevice.token));
        assertNull(server.account(me.token));
        assertNull(server.account(again.token));
        assertEquals("", SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""));
    }

    @Test
    public void blockedContactIsListedAndUnblocked() throws Exception {
        // Bob as the contact sync stores him.
        ChatInfo contact = new ChatInfo();
        contact.id = bob.userId;
        contact.name = "Bob";
        contact.mobile = bob.mobile;
        ChatDatabase.saveContacts(Collections.singletonList(contact));
        ChatDatabase.refreshContacts();
        openMain();
        openSettings().getView().findViewById(R.id.blockedContacts).performClick();
        idle();
        BlockedContactsFragmentPlaceholder blocked = (BlockedContactsFragmentPlaceholder) fm.findFragmentById(R.id.fragment_container);
        assertShown(blocked);
        ListView list = find(blocked.getView(), ListView.class);
        // Empty, since nobody has been blocked yet.
        assertEquals(0, list.getCount());

        // Blocking through the screen's own picker.
        clickText(blocked.getView(), "+");
        idle();
        // The picker is found by its class's simple name and lists bob as its only person.
        ChannelInfoFragment picker = (ChannelInfoFragment) fm.findFragmentByTag(ChannelInfoFragment.class.getSimpleName());
        assertShown(picker);
        ListView people = picker.getView().findViewById(R.id.listView);
        assertEquals(1, people.getCount());
        // getView with no convertView builds bob's row; clicking its conv_container blocks him, as
        // the blocked list and loadActiveIds then show.
        people.getAdapter().getView(0, null, people).findViewById(R.id.conv_container).performClick();
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
        assertEquals(View.GONE, blocked.emptyView.getVisibility());
        // The list the app loads at its start holds him too.
        assertEquals(Collections.singleton(bob.userId), SmsApp.dataManager.loadActiveIds());

        // Clicking item 0 asks for confirmation; the positive button unblocks bob, which empties
        // both the list and the stored ids.
        list.performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(0, list.getCount());
        assertTrue(SmsApp.dataManager.loadActiveIds().isEmpty());
        // Unblocked, he is among the contacts again.
        assertEquals(1, SmsApp.dataManager.getContacts().size());
    }

    @Test
    public void transferWizardOpensAtTheUsernameStepWhichChecksTheName() throws Exception {
        // Gives bob the username bob_pay through the server's user update call with his own token,
        // so the wizard has a name to look up.
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=bob_pay", bob.token);
        openMain();
        activity.openPaymentFragment();
        idle();
        ContactDialogFragment transfer = (ContactDialogFragment) fm.findFragmentByTag(ContactDialogFragment.class.getSimpleName());
        assertShown(transfer);
        // fragment_payment_request opens the wizard in fl_main_container at page 0, the username
        // step.
        transfer.getView().findViewById(R.id.fragment_payment_request).performClick();
        idle();
        TransferWizardFragment wizard = (TransferWizardFragment) fm.findFragmentById(R.id.fl_main_container);
        assertShown(wizard);
        assertEquals(0, wizard.viewPager.getCurrentItem());
        UsernameFragment step = (UsernameFragment) wizard.pages.get(0);
        assertShown(step);
        assertEquals(activity.getString(R.string.receiver_username),
                ((TextView) step.getView().findViewById(R.id.username_title)).getText().toString());

        TextView input = step.getView().findViewById(R.id.username);
        // ab is rejected and the wizard stays on page 0. String.valueOf turns a missing error into
        // "null", so the assert fails instead of throwing.
        input.setText("ab");
        wizard.nextButton.performClick();
        idle();
        TextInputLayout layout = step.getView().findViewById(R.id.usernameLayout);
        assertEquals(activity.getString(R.string.username_invalid), String.valueOf(layout.getError()));
        assertEquals(0, wizard.viewPager.getCurrentItem());

        // A name that exists on the server moves the wizard to page 1, which is awaited because it
        // is not immediate. The wizard then holds the name, and bob's id as a string.
        input.setText("bob_pay");
        wizard.nextButton.performClick();
        ServerSession.waitFor(() -> wizard.viewPager.getCurrentItem() == 1, 15000);
        assertEquals("bob_pay", wizard.identifier);
        assertEquals(String.valueOf(bob.userId), wizard.userId);
    }

    /**
     * A depth-first walk that clicks every TextView whose text matches, not just the first.
     * contentEquals compares characters whatever CharSequence type the view holds.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
