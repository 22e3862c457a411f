/*
 * Drives the registration screens end to end under Robolectric, against a LocalServer started
 * fresh for each test. Each test types into the real views and clicks their buttons, then checks
 * both the app's stored preferences and what the server recorded through its HTTP API. setUp wipes
 * both preference stores, the cached own contact and the server-session state, so no test inherits
 * a sign-up from another; tearDown closes the app's connection before stopping the server. The
 * later tests call signUp to reach the name screen with a real token. The helpers turn started
 * intents, layout state and server JSON into plain assertion values.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.idle;
import static unnamed.Views.text;
import static unnamed.Views.waitFor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CodeVerificationFragment;
import unnamed.ConnectionManager;
import unnamed.MediaPickerTest;
import unnamed.PhoneRegisterFragment;
import unnamed.ProfileSettingsFragment;
import unnamed.SecurePreferences;
import unnamed.ServerSession;

/** Sign-up against the local server: phone number, code, then the name. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The number in international form. The first test types it as a local number after the
     * default +98 dial code and expects the app to store it in this form; the server's issued
     * codes are looked up under it.
     */
    private static final String MOBILE = "+989121234567";

    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Both preference stores are wiped, so a token, PIN, retry count or phone number left by
        // another test cannot make a screen skip a step or make an assertion on an empty value
        // pass.
        SecurePreferences.getInstance();
        SecurePreferences.clear();
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        // Reset because two tests wait for fields of the cached own contact to become set.
        SmsApp.myContact = null;
        ServerSession.forgetEarlierTests();
    }

    @After
    public void tearDown() {
        // The app's connection is dropped and closed by its client id before the server goes down,
        // since the home-screen test opens a live connection.
        ConnectionManager.getInstance().disconnect();
        ConnectionManager.closeConnection(ConnectionManager.clientIdentifier);
        server.stop();
    }

    @Test
    public void phoneNumberAndCodeSignIn() throws Exception {
        // setup() takes the activity through create, start and resume, so the phone fragment is in
        // the container when it is read below.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        PhoneRegisterFragment phone = (PhoneRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The dial code field starts at +98, so the local numbers typed below are treated as
        // Iranian.
        assertEquals("+98", ((TextView) phone.getView().findViewById(R.id.dial_code_field)).getText().toString());
        EditText phoneField = (EditText) phone.getView().findViewById(R.id.phone_field);
        // An Iranian number needs ten digits after the leading zeros; letters are refused too.
        for (String bad : new String[] {"0912123456", "91212345678", "912123456a", ""}) {
            // The error is cleared first, so each bad input must raise its own error instead of
            // leaving the previous one in place.
            phoneField.clearError();
            phoneField.setText(bad);
            // The view with id progress acts as the submit button on both the phone screen and the
            // code screen.
            phone.getView().findViewById(R.id.progress).performClick();
            assertNotNull(bad, phoneField.getError());
            assertTrue(bad, shown(phoneField, phoneField.getError()));
            // A refused number opens no confirmation dialog, so nothing is sent to the server.
            assertNull(bad, ShadowDialog.getLatestDialog());
        }
        // A valid local form: a leading zero, then ten digits. Joined with +98 it must be stored
        // as MOBILE, which is checked once the code screen shows.
        phoneField.setText("09121234567");
        // This valid number opens a confirmation dialog, and its positive button on the next line
        // sends the request.
        phone.getView().findViewById(R.id.progress).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // The request runs asynchronously, so the test polls until the code fragment has replaced
        // the phone fragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CodeVerificationFragment);
        // The code is read back from the server rather than from an SMS, so the test can type
        // exactly what the server expects.
        String code = server.lastCode(MOBILE);
        assertNotNull(code);
        assertEquals(MOBILE, AppPrefs.getInstance().getString("PHONE_NUMBER", ""));
        CodeVerificationFragment codeScreen = activity.codeFragment;
        // The first code goes out by SMS; the voice-call test later sees this type change to IVR.
        assertEquals("sms", codeScreen.type);
        EditText codeField = (EditText) codeScreen.getView().findViewById(R.id.code_field);

        // A wrong code is refused: an error on the field, the retry count up, no session.
        codeField.setText("1" + code);
        codeScreen.getView().findViewById(R.id.progress).performClick();
        // After one wrong code the retry count is expected to read 2. The empty token shows that
        // no session was stored for a refused code.
        waitFor(() -> AppPrefs.getInstance().getInt("REG_PIN_RETRY", 0) == 2);
        assertTrue(shown(codeField, codeField.getError()));
        assertEquals("", SecurePreferences.getString("PROPERTY_TOKEN", ""));
        assertFalse(activity.isFinishing());

        // The right code finishes the activity and starts the user-info screen.
        codeField.setText(code);
        codeScreen.getView().findViewById(R.id.progress).performClick();
        waitFor(activity::isFinishing);
        Intent next = started(activity, RegUserInfoActivity.class);
        // The default here is true, so a missing extra also fails the test; a new account must be
        // reported as not existing.
        assertFalse(next.getBooleanExtra("isUserExisted", true));
        String token = SecurePreferences.getString("PROPERTY_TOKEN", "");
        // The token stored on the device picks out the server account, which ties the stored MQTT
        // credentials below to that exact account.
        LocalServer.Account account = server.account(token);
        assertNotNull(account);
        assertEquals(String.valueOf(account.userId), SecurePreferences.getString("MQTT_USERID", ""));
        assertEquals(account.mqttPassword, SecurePreferences.getString("MQTT_PASSWORD", ""));
        assertEquals(account.clientId, SecurePreferences.getString("MQTT_CLIENTID", ""));
        // The verified code is kept under PIN; the name screen later refuses it as a name.
        assertEquals(code, AppPrefs.getInstance().getString("PIN", ""));
        // MY_CONTACT holds serialized contact info, and its parsed id must be the new account's
        // user id.
        assertEquals(account.userId, AppUtils.parseChatInfo(SecurePreferences.getString("MY_CONTACT", "")).id);
        // The server keeps the device the app named at sign-up, for the sessions list.
        JSONObject device = new JSONObject(TestClient.call(server.apiUrl() + "/user/sessions.json", "GET", null, token))
                .getJSONArray("data").getJSONObject(0).getJSONObject("device_agent");
        // The first session's device_agent must carry the device model reported at sign-up.
        assertEquals(android.os.Build.MODEL, device.getString("model"));
    }

    @Test
    public void otherCountriesGoThroughPhoneAuthAndItsFailureIsShown() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        PhoneRegisterFragment phone = (PhoneRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TextView) phone.getView().findViewById(R.id.dial_code_field)).setText("+49");
        EditText phoneField = (EditText) phone.getView().findViewById(R.id.phone_field);
        // Typed without a leading zero; joined with +49 it must become the full number checked
        // below.
        phoneField.setText("15112345678");
        phone.getView().findViewById(R.id.progress).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Letting the main looper run after the confirmation lets the request and its failure
        // reach the UI before the assertions.
        idle();
        // The number is joined from the edited dial code and the field, and isLocalIran is false,
        // so the non-Iranian phone-auth path is the one under test.
        assertEquals("+4915112345678", activity.phoneNumber);
        assertFalse(activity.isLocalIran);
        // The failure shows as the register error on the phone field, and the submit view is left
        // enabled so the user can try again.
        assertEquals(activity.getString(R.string.error_register), String.valueOf(phoneField.getError()));
        assertTrue(phone.getView().findViewById(R.id.progress).isEnabled());
        // No code was issued for this number, and the screen stays on the phone fragment.
        assertNull(server.lastCode("+4915112345678"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneRegisterFragment);
    }

    @Test
    public void codeIsResentByVoiceAndThreeWrongCodesGoBackToPhoneScreen() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        // sendNumber goes straight to the request, skipping the form checks and the confirmation
        // dialog.
        activity.sendNumber(MOBILE);
        // The code fragment must be resumed, with its timer running, before the clock is advanced.
        waitFor(() -> activity.codeFragment.getView() != null && activity.codeFragment.isResumed());
        // Kept so the resent code can be told apart from the first one.
        String first = server.lastCode(MOBILE);

        // The first expiry of the 90 s timer asks for the code again, now by a voice call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("IVR", activity.codeFragment.type);
        // The resend is asynchronous. Polling until the server holds a different code proves that
        // a new code was issued.
        waitFor(() -> server.lastCode(MOBILE) != null && !server.lastCode(MOBILE).equals(first));

        EditText codeField = (EditText) activity.codeFragment.getView().findViewById(R.id.code_field);
        // Each wrong code raises REG_PIN_RETRY by one, from 2 after the first to 4 after the
        // third. Waiting for each value keeps one submission from overlapping the next.
        for (int attempt = 2; attempt <= 4; attempt++) {
            // The lambda below needs an effectively final copy of the loop variable.
            final int retries = attempt;
            codeField.setText("0");
            activity.codeFragment.getView().findViewById(R.id.progress).performClick();
            waitFor(() -> AppPrefs.getInstance().getInt("REG_PIN_RETRY", 0) == retries);
        }
        // After the third wrong code the activity goes back to the phone screen with the stored
        // number and token empty, so registration starts over.
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneRegisterFragment);
        assertEquals("", AppPrefs.getInstance().getString("PHONE_NUMBER", ""));
        assertEquals("", SecurePreferences.getString("PROPERTY_TOKEN", ""));
    }

    @Test
    public void nameIsSentToServerAndHomeOpens() throws Exception {
        // signUp leaves the register activity's own started screens on the application's queue.
        LocalServer.Account account = signUp();
        // The loop only pops intents, draining the queue so later checks see only what this test
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the sign-up's own screens
        }
        // Built by hand with isUserExisted false, the value the register screen passes for a new
        // account.
        Intent intent = new Intent().putExtra("isUserExisted", false);
        RegUserInfoActivity activity = Robolectric.buildActivity(RegUserInfoActivity.class, intent).setup().get();
        TextView error = activity.findViewById(R.id.error);

        // The name may not be empty nor the code just typed.
        EditText name = (EditText) activity.findViewById(R.id.register_text_input_name);
        // A whitespace-only name and the stored PIN; both must raise the same error text.
        for (String bad : new String[] {"  ", AppPrefs.getInstance().getString("PIN", "")}) {
            name.setText(bad);
            // The error is hidden before each click, so a VISIBLE state afterwards must come from
            // this attempt.
            error.setVisibility(android.view.View.GONE);
            activity.findViewById(R.id.button_info).performClick();
            assertEquals(bad, android.view.View.VISIBLE, error.getVisibility());
            assertEquals(activity.getString(R.string.just_latin_characters_300), error.getText().toString());
            // started drains the activity's queue, so null here means no home screen was started.
            assertNull(started(activity, MainActivity.class));
        }

        name.setText("Sara");
        activity.findViewById(R.id.button_info).performClick();
        // Polls the server until the name arrives; nickname returns null while the name is unset.
        waitFor(() -> "Sara".equals(nickname(account)));
        Intent home = started(activity, MainActivity.class);
        assertNotNull(home);
        assertTrue(activity.isFinishing());
        // The cached own contact is updated from the server asynchronously after the profile
        // update.
        waitFor(() -> "Sara".equals(SmsApp.myContact.nickname));

        // The home screen is connected: a text sent to the new user now shows in its chat list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The peer sends only after the app is connected, so the message arrives live rather than
        // by a later fetch.
        waitFor(() -> ConnectionManager.getInstance().isConnected());
        // A second account to act as the sender.
        LocalServer.Account bob = server.createAccount("+989120000002", "Bob");
        // try-with-resources closes the peer's connection even when a wait below fails.
        try (TestClient peer = new TestClient(bob).connect()) {
            peer.sendText(account.userId, "hello Sara");
            RecyclerView rows = ChatEndToEndTest.conversationList(main).conversationList;
            // The private chat id reads 0 until the server has created the chat for the first
            // message.
            waitFor(() -> server.privateChatId(account.userId, bob.userId) != 0);
            long chat = server.privateChatId(account.userId, bob.userId);
            waitFor(() -> ChatEndToEndTest.row(rows, chat) != null
                    && String.valueOf(ChatEndToEndTest.row(rows, chat).item.spannedTitle).contains("hello Sara"));
        }
        // The home screen opened once: neither the profile's update nor the connection opened it again.
        assertNull(started(activity, MainActivity.class));
    }

    @Test
    public void avatarPickedAtSignUpReachesServerAndProfile() throws Exception {
        LocalServer.Account account = signUp();
        // A 64 by 64 red JPEG at quality 95. The centre pixel checked later must keep a red
        // channel above 200 after compression, cropping and loading.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The fake MediaStore provider from MediaPickerTest serves this file as the device's
        // photo.
        MediaPickerTest.DevicePhotos.photo = photo.getAbsolutePath();
        Robolectric.setupContentProvider(MediaPickerTest.DevicePhotos.class, MediaStore.AUTHORITY);
        // Storage permissions are granted, so the gallery picker can load photos without asking
        // for them first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegUserInfoActivity activity = Robolectric.buildActivity(RegUserInfoActivity.class,
                new Intent().putExtra("isUserExisted", false)).setup().get();

        // The camera icon offers the gallery, whose photo goes to the crop screen.
        activity.findViewById(R.id.camera_icon).performClick();
        // The chooser dialog opens here, and its first row (the gallery) is tapped on the next
        // line.
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The picker is the fragment placed in R.id.content.
        View picker = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        GridView grid = find(picker, GridView.class);
        // The grid's adapter is filled asynchronously, so the test waits for at least one photo.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        text(picker, activity.getString(R.string.select)).performClick();
        idle();
        // The picker's choice starts the crop screen for a result. The test builds that screen
        // from the intent and hands its result back by hand.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        text(cropper.getWindow().getDecorView(), cropper.getString(R.string.confirm)).performClick();
        waitFor(cropper::isFinishing);
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) activity.findViewById(R.id.register_text_input_name)).setText("Sara");
        activity.findViewById(R.id.button_info).performClick();
        // Polls the server profile until avatars has a non-null 512 entry, which shows the upload
        // finished.
        waitFor(() -> profile(account).optJSONObject("avatars") != null && !profile(account).optJSONObject("avatars").isNull("512"));
        assertEquals("Sara", profile(account).getString("nickname"));

        // My profile shows the name and the uploaded picture.
        assertNotNull(started(activity, MainActivity.class));
        // A fresh home activity. Its intent was already checked above, and the one built here
        // carries no extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile is opened only once the own contact has an avatar URL, so there is a picture
        // to load.
        waitFor(() -> SmsApp.myContact.avatarUrl != null);
        main.openProfile();
        idle();
        ImageView avatar = main.findViewById(R.id.image_view_avatar_image);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A centre red channel above 200 shows the red upload is displayed, allowing for JPEG
        // loss.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
        assertEquals("Sara", SmsApp.myContact.name);

        // My gallery, opened by a tap on my avatar in the settings, gets the sign-up avatar as its avatar photo.
        main.openSettings();
        idle();
        // Tapping the avatar in ProfileSettingsFragment opens the user's gallery.
        main.getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName())
                .getView().findViewById(R.id.avatar).performClick();
        // The local media list for the user must hold exactly one item, the sign-up avatar.
        waitFor(() -> SmsApp.dataManager.getMediaList(String.valueOf(account.userId)).size() == 1);
        JSONObject row = new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + account.userId, "GET", null,
                account.token)).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        // The server's gallery row for it is flagged as the avatar.
        assertEquals("yes", row.getString("is_avatar"));
    }

    /** Signs up through the code screen's own path and returns the server's session. */
    private LocalServer.Account signUp() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        activity.sendNumber(MOBILE);
        waitFor(() -> server.lastCode(MOBILE) != null && activity.codeFragment.getView() != null);
        // verifyCode is called with the server's own code instead of typing it into the field.
        activity.verifyCode(server.lastCode(MOBILE));
        waitFor(activity::isFinishing);
        // Looks up the account by the token stored during sign-up; an empty token gives whatever
        // server.account returns for it.
        return server.account(SecurePreferences.getString("PROPERTY_TOKEN", ""));
    }

    /** The next started activity of that class, skipping others (permission requests), or null. */
    private static Intent started(android.app.Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component are skipped along with other classes.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Fetches the user's contact JSON with the account's token. Any failure becomes an
     * AssertionError, so waitFor lambdas can call it without checked exceptions.
     */
    private JSONObject profile(LocalServer.Account account) {
        try {
            return new JSONObject(TestClient.call(server.apiUrl() + "/contact/" + account.userId + ".json", "GET", null, account.token))
                    .getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a field's error shows under it: a laid-out, visible text in the field with those words. */
    private static boolean shown(View field, CharSequence error) {
        // Measures and lays out the root at a fixed 720 by 1280, so the error view has a real
        // height to test.
        field.getRootView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        field.getRootView().layout(0, 0, 720, 1280);
        TextView text = text(field, error.toString());
        // The field itself is excluded, since its own text could match the words; the match must
        // be shown and have a height above zero.
        return text != null && text != field && text.isShown() && text.getHeight() > 0;
    }

    private String nickname(LocalServer.Account account) {
        // The same contact endpoint as profile, reached through a direct connection with the token
        // in the X-Token header. A JSON null nickname comes back as null, so the wait keeps
        // polling, and any failure becomes an AssertionError.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "/contact/" + account.userId + ".json").openConnection();
            c.setRequestProperty("X-Token", account.token);
            try (InputStream in = c.getInputStream()) {
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
                return data.isNull("nickname") ? null : data.getString("nickname");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
