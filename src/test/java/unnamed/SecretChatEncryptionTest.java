package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A secret chat fetches the peer's key bundle; its title then opens the encryption screen with the safety number both sides compute. */
@RunWith(RobolectricTestRunner.class)
public class SecretChatEncryptionTest {
    private static final long CHAT = 7301L;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    @Test
    public void encryptionScreenOfASecretChatShowsTheSafetyNumber() throws Exception {
        LocalServer.Account me = ServerSession.signIn(server, "+989120007301", "Me");
        LocalServer.Account bob = server.createAccount("+989120007302", "Bob");
        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = Base64.encodeToString(CurveCodec.generateKeyPair().getPublicKey().serialize(), Base64.NO_WRAP);
        }
        server.putPreKeys(bob.userId, keys[0], keys[1], keys[2]);
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = bob.userId;
        chat.userId = bob.userId;
        chat.title = "Bob";
        ChatroomCache.updateOrInsert(chat, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmsApp.getClientConfig().post(new ChatOpenRequest(CHAT, "secret", 0L));
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 5000);
        ComposeFragment compose = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ProtocolAddress bobAddress = new ProtocolAddress(String.valueOf(bob.userId), bob.userId);
        ServerSession.waitFor(() -> SecurePreferences.getString(IdentityManager.REMOTE_IDENTITY_PREFIX + bobAddress, null) != null, 10000);

        // The secret chat's title opens its encryption screen.
        compose.getView().findViewById(R.id.toolbar_title).performClick();
        ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag(EncryptionFragment.TAG) != null, 5000);
        EncryptionFragment screen = (EncryptionFragment) compose.getChildFragmentManager().findFragmentByTag(EncryptionFragment.TAG);
        assertEquals(View.VISIBLE, screen.container.getVisibility());
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.code_view_1, R.id.code_view_2, R.id.code_view_3, R.id.code_view_4, R.id.code_view_5,
                R.id.code_view_6, R.id.code_view_7, R.id.code_view_8, R.id.code_view_9, R.id.code_view_10, R.id.code_view_11,
                R.id.code_view_12}) {
            shown.append(((TextView) screen.getView().findViewById(id)).getText());
        }
        // Bob's side: his key and mine, each with its owner's id, the lower of the two codes first.
        FingerprintGenerator generator = new FingerprintGenerator();
        String his = generator.createFingerprint(String.valueOf(bob.userId), new IdentityPublicKey(Base64.decode(keys[0], Base64.NO_WRAP)));
        String mine = generator.createFingerprint(String.valueOf(me.userId),
                new IdentityPublicKey(IdentityManager.getInstance().getLocalKeyPair().getPublicKey()));
        assertEquals(his.compareTo(mine) <= 0 ? his + mine : mine + his, shown.toString());
    }
}
