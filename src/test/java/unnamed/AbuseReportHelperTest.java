/*
 * Runs the abuse-report flow of a signed-in MainActivity against a local server. The dialog's
 * sections are cached in AppPrefs under ABUSE_SECTIONS_LIST, and picking one sends a report that
 * the server records. setUp starts the server, signs in and builds the activity; tearDown undoes
 * these in reverse. One test also checks that AppUtils.reportException leaves a crash_ file in the
 * app's files directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Views.text;

import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting abuse: the sections come from the server and the chosen one is reported to it. */
@RunWith(RobolectricTestRunner.class)
public class AbuseReportHelperTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Events of this test must not go to an earlier test\'s bus and looper.
        ServerSession.forgetEarlierTests();
        me = TestAccounts.signIn(server, "+989120000721", "Reporter");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity goes first, then the connection named by ConnectionManager.clientIdentifier
        // if one was opened, then the stored session and last the server.
        controller.pause().stop().destroy();
        String connection = ConnectionManager.clientIdentifier;
        if (connection != null) {
            ConnectionManager.disconnectClient(connection);
            ConnectionManager.closeConnection(connection);
        }
        AppUtils.clearSession();
        server.stop();
    }

    @Test
    public void sectionsFromServerAndReportAccepted() throws Exception {
        // With the cached list emptied, showAbuseDialog shows no dialog at all.
        AppPrefs.getInstance().put("ABUSE_SECTIONS_LIST", "");
        AbuseReportHelper.showAbuseDialog(controller.get(), "user", "1002", null);
        assertEquals(null, ShadowDialog.getLatestDialog());

        AbuseReportHelper.loadAbuseSections();
        // The sections arrive asynchronously, so the test polls until the cached list is no longer
        // empty.
        TestAccounts.await(() -> !AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", "").isEmpty());
        AbuseReportHelper.showAbuseDialog(controller.get(), "user", "1002", null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            names.add(item.toString());
        }
        assertEquals(java.util.Arrays.asList("Spam", "Violence", "Pornography", "Other"), names);

        // Item 1 is Violence. The thanks toast is awaited rather than read at once because the
        // selection is handled asynchronously.
        dialog.onItemSelected(dialog, new android.view.View(controller.get()), 1, "Violence", false);
        TestAccounts.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(controller.get().getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userAndGroupMenusReportWithTheSectionsLoadedAtStart() throws Exception {
        // The app's start loaded the sections from the server.
        TestAccounts.await(() -> AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", "").contains("Violence"));
        ServerSession.connect();
        LocalServer.Account bob = server.createAccount("+989120000722", "Bob");
        long team;
        // Bob's message creates the private chat and his groupCreate makes a private group, Team,
        // with me as its only member; his client closes once both have arrived.
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(me.userId, "hi");
            peer.publish("g/0", Json.obj("type", "groupCreate", "identifier", "71",
                    "data", Json.obj("type", "group", "name", "Team", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            // Message 1 of the private chat and a cached group titled Team show that both events
            // reached this client.
            ServerSession.waitFor(() -> ChatDatabase.getMessage(server.privateChatId(me.userId, bob.userId), 1L, false, false) != null
                    && cached("Team") != null, 15000);
            team = cached("Team").groupId;
        }
        // Bob's card, opened from his chat's title, reports him; the group's info reports the group.
        report(server.privateChatId(me.userId, bob.userId), "Spam");
        // The report's JSON doubles as the assertion message; entity_data holds the id as a
        // string.
        assertTrue(server.abuseReports().get(0), server.abuseReports().get(0).contains("\"entity_type\":\"user\",\"entity_data\":\"" + bob.userId + "\""));
        report(team, "Other");
        assertTrue(server.abuseReports().get(1), server.abuseReports().get(1).contains("\"entity_type\":\"group\",\"entity_data\":\"" + team + "\""));
    }

    @Test
    public void aReportedErrorIsWrittenUpAsACrashReport() throws Exception {
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
        // The crash report is written asynchronously, so the test polls the crash_* files until
        // one holds the message. An IOException is rethrown unchecked because the lambda cannot
        // throw it.
        AppUtils.reportException(new IllegalStateException("the chat list was lost"));
        TestAccounts.await(() -> {
            for (java.io.File file : dir.listFiles((d, name) -> name.startsWith("crash_"))) {
                try {
                    String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
                    if (text.contains("the chat list was lost")) {
                        return true;
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return false;
        });
    }

    /** Opens the chat, its title's info screen and that screen's report row, and picks the section. */
    private void report(long chatId, String section) throws Exception {
        MainActivity activity = controller.get();
        activity.openComposeDelayed(new MessageState(chatId, 0));
        // The fragment is added after openComposeDelayed returns and its view later still, so both
        // are awaited before the title is clicked.
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView() != null, 5000);
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        chat.getView().findViewById(R.id.toolbar_title).performClick();
        String label = activity.getString(R.string.chatReportAnabuse);
        ServerSession.waitFor(() -> text(chat.getView(), label) != null, 10000);
        // The count taken before the click lets the wait below end on exactly one new report.
        int before = server.abuseReports().size();
        // The label may sit in a TextView with no click listener, in which case its parent row
        // takes the click.
        View row = text(chat.getView(), label);
        (row.hasOnClickListeners() ? row : (View) row.getParent()).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = 0;
        // A linear search for the section among the dialog items; a section missing from the list
        // ends in IndexOutOfBoundsException.
        while (!section.contentEquals(dialog.getItems().get(index))) {
            index++;
        }
        dialog.onItemSelected(dialog, new View(activity), index, section, false);
        ServerSession.waitFor(() -> server.abuseReports().size() == before + 1, 10000);
        // Pops the chat off the back stack so the next report opens its own chat.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Returns the first group in ChatroomCache with exactly this title, skipping null entries;
     * null when none matches.
     */
    private static ChatGroup cached(String title) {
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            if (chat != null && title.equals(chat.title)) {
                return chat;
            }
        }
        return null;
    }
}
