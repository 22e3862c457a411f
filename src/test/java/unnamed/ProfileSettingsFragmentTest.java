/*
 * Drives the profile settings screen of MainActivity against a local server. It covers nickname
 * and username edits, the username length rule, a username already taken, the sessions row and an
 * avatar upload. Each edit is confirmed both in SmsApp.myContact and in the server's stored
 * profile, which serverProfile reads with my token. Each test calls openSettings first; it idles
 * the main looper so the fragment is added, then finds it by tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my nickname, username and avatar from the profile settings reaches the server and my own contact. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = TestAccounts.signIn(server, "+989120000701", "Old Name");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    /**
     * GETs /contact/<my id>.json with my token and returns the data object of the reply.
     */
    private JSONObject serverProfile() throws Exception {
        String body = TestClient.call(server.apiUrl() + "/contact/" + me.userId + ".json", "GET", null, me.token);
        return new JSONObject(body).getJSONObject("data");
    }

    private ProfileSettingsFragment openSettings() {
        controller.get().openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is tagged with its class's simple name.
        ProfileSettingsFragment fragment = (ProfileSettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(ProfileSettingsFragment.class.getSimpleName());
        assertNotNull(fragment);
        return fragment;
    }

    @Test
    public void editNicknameAndUsername() throws Exception {
        ProfileSettingsFragment fragment = openSettings();

        fragment.getView().findViewById(R.id.group_name).performClick();
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("New Name");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The server is read only after myContact shows the new nickname, so the check cannot run
        // ahead of the save.
        TestAccounts.await(() -> "New Name".equals(SmsApp.myContact.nickname));
        assertEquals("New Name", serverProfile().getString("nickname"));

        fragment.getView().findViewById(R.id.username_container).performClick();
        Dialog usernameDialog = ShadowDialog.getLatestDialog();
        EditText field = usernameDialog.findViewById(R.id.DG_CUS_USERNAME_ET);
        // A three-letter username leaves OK disabled, so the dialog checks the field as its text
        // changes.
        field.setText("abc");
        assertFalse(((MaterialDialog) usernameDialog).getActionButton(DialogAction.POSITIVE).isEnabled());
        // myname701 is accepted, and clicking OK sends it.
        field.setText("myname701");
        ((MaterialDialog) usernameDialog).getActionButton(DialogAction.POSITIVE).performClick();
        TestAccounts.await(() -> "myname701".equals(SmsApp.myContact.username));
        assertEquals("myname701", serverProfile().getString("username"));
        // Idling lets the row refresh; the username is shown with an "@" prefix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@myname701", ((android.widget.TextView) fragment.getView().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void sessionsRowShowsOnTheFirstVisitWhenAnotherPhoneIsSignedIn() throws Exception {
        // The mobile is URL-encoded for the form body; signing in again to the same number through
        // add and verify opens a second session for my account.
        String mobile = URLEncoder.encode(me.mobile, "UTF-8");
        TestClient.call(server.apiUrl() + "/user/add.json", "POST", "mobile=" + mobile, null);
        // lastCode gives the verification code the server last issued for this number.
        TestClient.call(server.apiUrl() + "/user/verify.json", "POST", "mobile=" + mobile + "&code=" + server.lastCode(me.mobile), null);
        ProfileSettingsFragment fragment = openSettings();
        // The sessions row must become shown on the first visit to settings, without reopening the
        // screen.
        TestAccounts.await(() -> fragment.getView().findViewById(R.id.sessions).isShown());
    }

    @Test
    public void takenUsernameShowsTheServersReasonAndKeepsMine() throws Exception {
        LocalServer.Account other = server.createAccount("+989120000702", "Other");
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=taken702", other.token);
        ProfileSettingsFragment fragment = openSettings();

        fragment.getView().findViewById(R.id.username_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.DG_CUS_USERNAME_ET)).setText("taken702");
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        TestAccounts.await(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the server's reason, and neither my contact nor the server profile gets
        // the name.
        assertEquals("The username is taken", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SmsApp.myContact.username);
        assertTrue(serverProfile().isNull("username"));
    }

    @Test
    public void avatarIsSignedUploadedAndSet() throws Exception {
        ProfileSettingsFragment fragment = openSettings();
        File file = new File(fragment.getContext().getFilesDir(), "avatar.jpg");
        // A 64x64 bitmap filled with one colour, saved as a JPEG at quality 90 in the app's files
        // dir.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Skips the picker by calling onActivityResult directly, with request code 103 and the
        // file name under the "bitmap" extra.
        fragment.onActivityResult(103, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("bitmap", "avatar.jpg"));

        TestAccounts.await(() -> SmsApp.myContact.avatarLarge != null);
        // The server's 512 avatar URL must be the same string the app stored as avatarLarge.
        String url = serverProfile().getJSONObject("avatars").getString("512");
        assertEquals(url, SmsApp.myContact.avatarLarge);
        // The content length served at that URL equals the written file's size, so the bytes are
        // served back at full length.
        assertEquals(file.length(), new java.net.URL(url).openConnection().getContentLengthLong());
    }
}
