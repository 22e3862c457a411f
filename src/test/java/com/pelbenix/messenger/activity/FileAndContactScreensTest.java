/*
 * Exercises the chat's attachment screens and the contact card against a LocalServer. PeerChat
 * supplies the signed-in user, a peer account, an opened chat and a way to read what the peer
 * receives. Files are written under the shadow external storage directory before the chat opens.
 * The picker is found by walking the compose fragment's children to an AttachmentSender and then
 * to its FilePickerFragment, and list rows are clicked only once their views exist. Delivery is
 * checked on the sender's store through sentFile and on the peer's side by downloading the
 * received file's bytes.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.text;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.FilePicker.FilePickerMainActivity;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.ContactImport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AttachmentSender;
import unnamed.ChatroomCache;
import unnamed.FilePickerFragment;
import unnamed.GalleryFragment;
import unnamed.Message2;
import unnamed.PeerChat;
import unnamed.PhoneBookProvider;
import unnamed.ServerSession;

/** The chat's file picker lists the storage and sends the picked file to the peer, its full-screen picker zips the picked files; a contact tapped in the contacts tab shows its card, whose main button opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FileAndContactScreensTest {
    private LocalServer server;
    private LocalServer.Account bob;

    /**
     * Built fresh in setUp; its peer field is the second account, which is also kept as bob.
     */
    private PeerChat peer;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        peer = new PeerChat(server, "+989120000061", "+989120000062");
        bob = peer.peer;
    }

    @After
    public void tearDown() throws Exception {
        try {
            // The peer is closed first, and the finally block makes sure the session still ends if
            // closing throws.
            peer.close();
        } finally {
            ServerSession.end(server);
        }
    }

    @Test
    public void filePickerOfTheChatListsTheStorageAndSendsThePickedFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(docs.mkdirs() || docs.isDirectory());
        File report = new File(docs, "report.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            // 2048 zero bytes; the same count is compared against the downloaded length.
            out.write(new byte[2048]);
        }
        // An empty file in the root, so that the root holds exactly one folder and one file.
        new FileOutputStream(new File(root, "notes.txt")).close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ComposeFragment compose = peer.openChat();
        compose.getView().findViewById(R.id.linear_show_file).performClick();
        ServerSession.waitFor(() -> picker(compose) != null, 5000);
        ListView list = (ListView) picker(compose).getView();
        assertTrue(list.isShown());
        // names reads the adapter, so items count even if their rows are not laid out yet.
        assertEquals(List.of("Docs", "notes.txt"), names(list));

        // Clicking the folder row refills the same ListView with that folder's contents.
        click(list, 0);
        assertEquals(List.of("report.pdf"), names(list));
        // Clicking a file selects it instead of opening it, and the parent fragment's file bar
        // then shows.
        click(list, 0);
        // The parent fragment is the AttachmentSender, which holds the file bar and the send
        // button.
        View sender = picker(compose).getParentFragment().getView();
        assertEquals(View.VISIBLE, sender.findViewById(R.id.file_bar).getVisibility());
        sender.findViewById(R.id.send_bt).performClick();
        // The chat sends it as a document: a file message naming it, and the picker closes.
        ServerSession.waitFor(() -> sentFile(compose.chatId, "\"filename\":\"report.pdf\""), 5000);
        // picker returns null once no FilePickerFragment with a view remains, which is the closed
        // state.
        ServerSession.waitFor(() -> picker(compose) == null, 5000);
        // The peer gets it and downloads its 2 KB.
        assertEquals(2048, PeerChat.download(peer.received("msgFile")).length);
    }

    @Test
    public void longPressOnFilesOpensTheFullPickerWhoseZipOfThePickedFilesReachesThePeer() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"a.txt", "b.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                out.write(name.getBytes());
            }
        }
        ComposeFragment compose = peer.openChat();
        // The attachment panel is opened first, so that the file entry can take the long press.
        compose.getView().findViewById(R.id.iv_attach).performClick();
        compose.getView().findViewById(R.id.linear_show_file).performLongClick();
        // Robolectric records an activity started for a result without running it, so the intent
        // is taken here and the activity is built from it by hand.
        Intent open = shadowOf(peer.main).getNextStartedActivityForResult().intent;
        FilePickerMainActivity files = Robolectric.buildActivity(FilePickerMainActivity.class, open).setup().get();
        ListView list = (ListView) files.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Both new files sit at the top of the root list, at positions 0 and 1.
        click(list, 0);
        click(list, 1);
        // The counter shows how many files are picked.
        assertEquals("2", ((TextView) files.findViewById(R.id.count)).getText().toString());
        files.findViewById(R.id.recive_bt).performClick();
        // The picker finishes only after it has done its work, so this is polled.
        ServerSession.waitFor(files::isFinishing, 10000);
        // Hands the picker's result code and intent back to the main activity, as the system
        // would; that is what makes the chat send the zip.
        shadowOf(peer.main).receiveResult(open, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        // One zip of both reaches the peer.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(PeerChat.download(peer.received("msgFile"))));
        List<String> names = new ArrayList<>();
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // Entry names are cut down to their base names because the zip may store paths; they
            // are sorted because the entry order is not part of the check.
            names.add(new File(entry.getName()).getName());
        }
        Collections.sort(names);
        assertEquals(List.of("a.txt", "b.txt"), names);
    }

    /**
     * Returns the first FilePickerFragment that has a view inside any AttachmentSender child, or
     * null when there is none.
     */
    private static FilePickerFragment picker(ComposeFragment compose) {
        for (Fragment child : compose.getChildFragmentManager().getFragments()) {
            if (child instanceof AttachmentSender) {
                for (Fragment inner : child.getChildFragmentManager().getFragments()) {
                    if (inner instanceof FilePickerFragment && inner.getView() != null) {
                        return (FilePickerFragment) inner;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every adapter item is cast to File, so the adapter must hold only files.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Waits up to 3 seconds for the row's view, which performItemClick needs; the position is also
     * passed as the id.
     */
    private static void click(ListView list, int position) throws Exception {
        ServerSession.waitFor(() -> list.getChildCount() > position, 3000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * True when a stored message of the chat is a msgFile whose path contains the given text;
     * passing the quoted key and value pins the exact file name.
     */
    private static boolean sentFile(long chatId, String name) {
        for (Message2 message : SmsApp.dataManager.loadMessagesByChatId(chatId)) {
            if ("msgFile".equals(message.title) && message.path.contains(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contactTappedInTheContactsTabShowsItsCardAndItsButtonOpensTheChat() throws Exception {
        // The static rows are cleared so that only this entry gets imported.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.add("Bobby", "+989120000062");
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildService(ContactImport.class, new Intent(RuntimeEnvironment.getApplication(), ContactImport.class))
                .create().startCommand(0, 1);
        // The import finishes before the activity starts, so the tab reads a contact map that is
        // already filled.
        ServerSession.waitFor(() -> SmsApp.contactsById.containsKey(bob.userId), 15000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = main.tabIndexOf(ContactsFragment.class);
        main.bottomNavigation.setCurrentItem(tab);
        View contacts = main.pagerAdapter.getFragment(tab).getView();
        // Holder array so the lambda can both search for the name view and keep it.
        View[] name = new View[1];
        ServerSession.waitFor(() -> (name[0] = text(contacts, "Bobby")) != null, 15000);
        ((View) name[0].getParent()).performClick();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACT_DETAIL_TAG") != null, 3000);
        ContactDetailFragment detail = (ContactDetailFragment) main.getSupportFragmentManager().findFragmentByTag("CONTACT_DETAIL_TAG");
        // Waits until the card is shown and its header carries the phone-book name.
        ServerSession.waitFor(() -> detail.getView() != null && detail.getView().isShown() && text(detail.floatHeaderView, "Bobby") != null, 3000);
        // The phone book's name and number are on the card's last row.
        detail.mRecyclerView.scrollToPosition(detail.adapter.getItemCount() - 1);
        ServerSession.waitFor(() -> text(detail.mRecyclerView, "+989120000062") != null && text(detail.mRecyclerView, "Bobby") != null, 3000);
        // Its gallery button opens his avatars.
        detail.fab_btn_gallery.performClick();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG) != null, 3000);
        // The gallery receives the peer's id as the string argument "user_id".
        assertEquals(String.valueOf(bob.userId), main.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG).getArguments().getString("user_id"));
        // Pops the gallery so the card is in front again before its main button is pressed.
        main.getSupportFragmentManager().popBackStackImmediate();

        detail.fab.performClick();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.COMPOSE_TAG) != null, 3000);
        // The opened chat belongs to the peer's user id.
        assertEquals(bob.userId, ChatroomCache.getCurrentUserId());
    }
}
