/*
 * Tests the contacts flow against a LocalServer together with a fake phone book. setUp signs in,
 * creates one registered account, fills PhoneBookProvider with that account's number and one
 * number nobody registered, registers the provider under the contacts authority and grants
 * READ_CONTACTS. Each test then triggers the ContactImport service, either directly or by showing
 * the contacts tab. It then polls for the results in SmsApp.contactsById and in the visible rows.
 * tearDown ends the server session through ServerSession.end.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.texts;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.task.ContactSyncLocal;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;
import unnamed.ChatDatabase;
import unnamed.ChatInfo;
import unnamed.ContactCreateFragment;
import unnamed.PhoneBookProvider;
import unnamed.ServerSession;

/** Contacts: the phone book is imported and synced with the local server, the contacts tab lists the app users, a new contact goes into the phone book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private LocalServer server;
    /**
     * The registered account; its userId is the key the import is expected to add to contactsById.
     */
    private LocalServer.Account bob;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.signIn(server, "+989120000001", "Me");
        bob = server.createAccount("+989120000002", "Bob");
        // rows is static, so it is cleared before adding; otherwise rows left by earlier tests
        // would be imported too.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.add("Bobby", "+989120000002");
        PhoneBookProvider.add("Dave", "+989120000009");
        // Registers the fake provider under the system contacts authority, so the app's contact
        // queries reach these rows.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    @Test
    public void phoneBookImportFindsTheRegisteredUsers() throws Exception {
        // Runs the service's create and a single start command with start id 1 directly, instead
        // of waiting for the app to start it.
        Robolectric.buildService(ContactImport.class, new Intent(RuntimeEnvironment.getApplication(), ContactImport.class))
                .create().startCommand(0, 1);
        // The import needs a server round trip, so this waits up to 15 seconds.
        ServerSession.waitFor(() -> SmsApp.contactsById.containsKey(bob.userId), 15000);
        ChatInfo found = SmsApp.contactsById.get(bob.userId);
        // displayName is the name the account registered with on the server.
        assertEquals("Bob", found.displayName);
        // Listed under the name the phone book gives the number.
        assertEquals("Bobby", found.title);
        // Only the registered number becomes an app contact.
        assertEquals(1, SmsApp.contactsById.size());
        // The number nobody registered stays in the phone-book store for the next sync.
        assertTrue(ChatDatabase.getContactMap().containsKey("+989120000009"));
        // The import records in preferences that it has run.
        assertTrue(AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false));
    }

    @Test
    public void newContactGoesIntoThePhoneBook() throws Exception {
        // WRITE_CONTACTS is granted only in this test, the only one that writes to the phone book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu button is pressed with the contacts tab current; in that state it opens the
        // contact-create form.
        activity.bottomNavigation.setCurrentItem(activity.tabIndexOf(ContactsFragment.class));
        activity.menuButton.performClick();
        // Idling the main looper runs the pending fragment transaction, so the form can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View form = activity.getSupportFragmentManager().findFragmentByTag(ContactCreateFragment.TAG).getView();
        // A screen on its own background, each field labelled, Save with its word and Back with its icon.
        assertNotNull(form.getBackground());
        for (int field : new int[]{R.id.country_name_field, R.id.country_tag_field, R.id.first_name_field, R.id.last_name_field, R.id.phone_num_field}) {
            // Every one of the five fields must carry a non-empty hint.
            assertFalse(TextUtils.isEmpty(((EditText) form.findViewById(field)).getHint()));
        }
        assertEquals(activity.getString(R.string.save), ((TextView) form.findViewById(R.id.save_contact_btn)).getText().toString());
        assertNotNull(((ImageView) form.findViewById(R.id.toolbarBackBtn)).getDrawable());
        ((EditText) form.findViewById(R.id.first_name_field)).setText("Eve");
        ((EditText) form.findViewById(R.id.phone_num_field)).setText("09121112233");
        form.findViewById(R.id.save_contact_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new contact is expected as the last row; entries 1 and 2 of a row hold the name and
        // the number.
        String[] added = PhoneBookProvider.rows.get(PhoneBookProvider.rows.size() - 1);
        assertEquals("Eve", added[1]);
        // The number typed with a leading zero is saved in international form, with the country
        // prefix in place of the zero.
        assertEquals("+989121112233", added[2]);
        // The phone-book diff runs next, so the new number is synced.
        boolean syncStarted = false;
        // Drains every recorded service start; the |= keeps the flag true once any of them is
        // ContactSyncLocal, so the order and any other services do not matter.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            syncStarted |= ContactSyncLocal.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(syncStarted);
    }

    @Test
    public void contactsTabListsTheAppUsers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabIndexOf gives a negative index when the tab is missing, which is why it is checked
        // before use.
        int tab = activity.tabIndexOf(ContactsFragment.class);
        assertTrue(tab >= 0);
        activity.bottomNavigation.setCurrentItem(tab);
        ContactsFragment contacts = (ContactsFragment) activity.pagerAdapter.getFragment(tab);
        // The tab's first showing starts the phone-book import (the service the system would run).
        Intent[] started = new Intent[1];
        ServerSession.waitFor(() -> {
            // Each poll drains the queue of started services, so an intent seen once is kept in
            // started[0] and is not lost on a later poll.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (ContactImport.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, 10000);
        // Robolectric only records a requested service start, so the intent the app sent is run
        // here by hand.
        Robolectric.buildService(ContactImport.class, started[0]).create().startCommand(0, 1);
        ServerSession.waitFor(() -> texts(contacts.getView()).contains("Bobby"), 15000);
        // The unregistered phone-book number never becomes a row.
        assertFalse(texts(contacts.getView()).contains("Dave"));
        // The switch's label shows whole, on one line.
        assertEquals(1, unnamed.Views.text(contacts.getView(), activity.getString(R.string.show_contacts_on, activity.getString(R.string.brand_name))).getLineCount());
    }
}
