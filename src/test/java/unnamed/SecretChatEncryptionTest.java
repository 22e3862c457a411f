/*
 * Drives the secret-chat flow end to end under Robolectric against a local server. A helper seeds
 * a chat and a contact for the peer, opens the plain chat, taps its title to reach the contact
 * card and fires the card's secret-chat menu item. One test gives the peer published prekeys and
 * waits for the new chat and the stored remote identity. It then opens the encryption screen,
 * checks its twelve code views against fingerprints computed here, and feeds it scanner results.
 * The other test gives the peer no keys and expects a dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

import java.time.Duration;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Started from the contact card's menu, a secret chat fetches the peer's key bundle (a peer without one is refused); its title then opens the encryption screen with the contact's name and the safety number both sides compute. */
@RunWith(RobolectricTestRunner.class)
public class SecretChatEncryptionTest {
    /**
     * One id serves as the seeded chat's group id, its first message's chat and the state that
     * opens it, so all three refer to the same conversation.
     */
    private static final long CHAT = 7301L;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started before each test, so each test creates its accounts from
        // scratch.
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, failing ones included, so the server from setUp is
        // always ended.
        ServerSession.end(server);
    }

    @Test
    public void encryptionScreenOfASecretChatShowsTheSafetyNumber() throws Exception {
        LocalServer.Account me = ServerSession.signIn(server, "+989120007301", "Me");
        LocalServer.Account bob = server.createAccount("+989120007302", "Bob");
        // The test relies on the first key being taken as Bob's identity key, since his
        // fingerprint below is built from keys[0].
        String[] keys = new String[3];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = Base64.encodeToString(CurveCodec.generateKeyPair().getPublicKey().serialize(), Base64.NO_WRAP);
        }
        server.putPreKeys(bob.userId, keys[0], keys[1], keys[2]);
        ComposeFragment plain = startSecretChat(bob);
        MainActivity main = (MainActivity) plain.getActivity();
        // The secret chat replaces the plain compose fragment under the same tag, so only a
        // different instance that has its view means the secret chat is on screen.
        ServerSession.waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
            return shown != null && shown != plain && shown.getView() != null;
        }, 5000);
        ComposeFragment compose = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ProtocolAddress bobAddress = new ProtocolAddress(String.valueOf(bob.userId), bob.userId);
        // The remote identity is stored under the prefix plus the address's string form; waiting
        // for it makes sure the key fetch has finished before the safety number is read.
        ServerSession.waitFor(() -> SecurePreferences.getString(IdentityManager.REMOTE_IDENTITY_PREFIX + bobAddress, null) != null, 10000);

        // The secret chat's title opens its encryption screen.
        compose.getView().findViewById(R.id.toolbar_title).performClick();
        // The encryption screen is a child of the compose fragment, not of the activity.
        ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag(EncryptionFragment.TAG) != null, 5000);
        EncryptionFragment screen = (EncryptionFragment) compose.getChildFragmentManager().findFragmentByTag(EncryptionFragment.TAG);
        assertEquals(View.VISIBLE, screen.container.getVisibility());
        assertTrue(((TextView) screen.getView().findViewById(R.id.title_text)).getText().toString().endsWith("Contact code: Bob"));
        // The texts of the twelve views are joined in order and must equal the whole safety
        // number.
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
        // The lower code goes first. If his were "123…" and mine "456…", the expected text is his
        // followed by mine; equal codes also put his first, because the test is <= 0.
        assertEquals(his.compareTo(mine) <= 0 ? his + mine : mine + his, shown.toString());

        // The scanner hands its read code back: another code says so and shows no lock; the pair's own code shows it.
        int children = screen.container.getChildCount();
        screen.onActivityResult(170, Activity.RESULT_OK, new Intent().putExtra("result", "another code"));
        ServerSession.waitFor(() -> "This contact does not match the contact card".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(children, screen.container.getChildCount());
        // Passing the screen's own code string stands in for scanning the matching code.
        screen.onActivityResult(170, Activity.RESULT_OK, new Intent().putExtra("result", screen.codeString));
        ServerSession.waitFor(() -> screen.container.getChildCount() == children + 1, 5000);
        // A result that comes as the screen is left is dropped with it.
        screen.onActivityResult(170, Activity.RESULT_OK, new Intent().putExtra("result", screen.codeString));
        // The screen is popped right after the result arrives, and the idle lets any delayed work
        // run after it is gone; the test passes only if nothing throws.
        compose.getChildFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    @Test
    public void aSecretChatWithAContactWithoutKeysSaysSo() throws Exception {
        ServerSession.signIn(server, "+989120007301", "Me");
        startSecretChat(server.createAccount("+989120007302", "Bob"));
        // Bob has no prekeys here, so the refusal shows up as a dialog rather than a new chat.
        ServerSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("Devices not found", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /** Bob's chat, where he wrote first; its title opens his card, whose menu starts the secret chat. Gives the plain chat. */
    private static ComposeFragment startSecretChat(LocalServer.Account peer) throws Exception {
        // Bob is both chat and user of the seeded chat, and the info message's server id is set
        // before the message is stored.
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = peer.userId;
        chat.userId = peer.userId;
        chat.title = "Bob";
        chat.info = new Message2(CHAT);
        chat.info.setServerId2(1L);
        // The stored message comes from Bob, which makes this a chat he started.
        ChatDatabase.insertMessage(chat.info, peer.userId, "hi", AppUtils.now(), CHAT, (byte) 1, "msgText", 1L, 0L, null, null, null, null, 1);
        ChatroomCache.updateOrInsert(chat, true);

        // Saving the contact and refreshing the list lets the card show the name Bob.
        ChatDatabase.saveContact(peer.userId, "Bob", null);
        ChatDatabase.refreshContacts();

        // setup() takes the activity through its start-up lifecycle before the chat is opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openComposeDelayed(new MessageState(CHAT, 0, false, 0));
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 5000);
        ComposeFragment plain = (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
        ServerSession.waitFor(() -> plain.getView() != null, 5000);
        plain.getView().findViewById(R.id.toolbar_title).performClick();
        ServerSession.waitFor(() -> plain.getChildFragmentManager().findFragmentByTag("ContactDetailFragment") != null, 5000);
        Views.idle();
        // The secret-chat item is triggered straight through the card's toolbar menu, without
        // opening the menu.
        Views.find(plain.getChildFragmentManager().findFragmentByTag("ContactDetailFragment").getView(), Toolbar.class).getMenu().performIdentifierAction(R.id.secret_chat, 0);
        return plain;
    }
}
