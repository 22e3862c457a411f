/*
 * Builds a chat with a fixed group id, chat id and title, runs ShortcutInstallTask on it directly
 * on the test thread, and then reads the broadcasts Robolectric recorded on the app context. It
 * expects exactly one launcher install-shortcut broadcast carrying the title, an icon and an inner
 * intent that targets MainActivity with both ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a chat to the home screen asks the launcher for a shortcut that opens that chat. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutInstallTaskTest {

    @Test
    public void shortcutBroadcastOpensTheChat() {
        ChatGroup chat = new ChatGroup();
        // groupId is checked later with getLongExtra and chatId with getIntExtra, so the extras
        // must keep those types; an extra of the other number type would read back as the default
        // 0.
        chat.groupId = 9001L;
        chat.chatId = 77;
        chat.title = "Family";

        new ShortcutInstallTask(chat).run();

        // The cast needs SmsApp.appContext to be the Application instance. The count of 1 means
        // run may send no other broadcast.
        List<Intent> sent = shadowOf((Application) SmsApp.appContext).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent shortcut = sent.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Family", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // With defaults of 0, a missing extra fails these checks instead of passing them.
        assertEquals(9001L, open.getLongExtra("groupId", 0));
        assertEquals(77, open.getIntExtra("chatId", 0));
    }
}
