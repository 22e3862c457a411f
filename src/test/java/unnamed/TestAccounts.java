/*
 * Test helper with two static steps. signIn creates an account on the LocalServer, points
 * ServerSession at that server, writes the account's token and MQTT credentials into
 * SecurePreferences, and saves a matching ChatInfo as SmsApp.myContact. await polls a condition
 * while it drains the Robolectric main looper.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbenix.messenger.app.SmsApp;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** For tests: signs the app in as an account the local server created, and waits for background work. */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** Stores the session of a new account as the sign-in reply would (token, MQTT login, my contact). */
    public static LocalServer.Account signIn(LocalServer server, String mobile, String nickname) throws Exception {
        LocalServer.Account account = server.createAccount(mobile, nickname);
        ServerSession.shortBackoff();
        ServerSession.setUpNativeFileDecoding();
        ServerSession.server = server;
        // Called only for its effect before the first putValue; the returned instance is not used.
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", account.token);
        SecurePreferences.putValue("MQTT_USERID", account.mqttUserId);
        SecurePreferences.putValue("MQTT_PASSWORD", account.mqttPassword);
        SecurePreferences.putValue("MQTT_CLIENTID", account.clientId);
        SecurePreferences.putValue("MQTT_SERVER_ADDRESS", server.host());
        ChatInfo info = new ChatInfo();
        // Both id and userId take the server's user id, and the token is also stored on the
        // contact itself.
        info.id = account.userId;
        info.userId = account.userId;
        info.nickname = nickname;
        info.name = nickname;
        info.displayName = nickname;
        info.phoneNumber = account.mobile;
        info.sessionToken = account.token;
        SmsApp.myContact = info;
        AppUtils.saveMyContact();
        return account;
    }

    /** Runs the main looper until the condition holds, for at most ServerSession.WAIT_MS. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each 100 ms sleep and looper drain. For example, a WAIT_MS
        // of 5000 gives at most 50 rounds; integer division drops any remainder below 100.
        for (int i = 0; i < ServerSession.WAIT_MS / 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that became true during the last drain
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
