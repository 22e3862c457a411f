/*
 * Drives four flows end to end against a local server in Robolectric. Tapping a stored location
 * message opens a place screen. The attach menu's location picker sends a simulated GPS fix to a
 * peer. The new-conversation picker imports phone-book contacts and passes the picked one to a
 * group screen. A bot form's scan field decodes a QR picture chosen from the gallery into the
 * form. Every test starts from setUp's signed-in session and MainActivity; store files a received
 * message under the shared chat id, openChat opens that chat with the message as its last one, and
 * assertShown checks each found fragment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.text;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.BotCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;
import com.pelbenix.messenger.task.ContactImport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens opened from inside other screens: a chat's location message and its location picker, the new-conversation contact picker, a bot form's code scanner. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {
    /**
     * The conversation id that store files messages under and openChat opens; the two must agree
     * for the stored message to appear in the opened chat.
     */
    private static final long CHAT = 7301L;
    private LocalServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh local server for each test; the sign-in runs before MainActivity is built, so
        // the activity starts with a session already present.
        server = LocalServer.start();
        ServerSession.signIn(server, "+989120000601", "Me");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    @Test
    public void locationMessageOpensItsPlace() throws Exception {
        // Fine location is granted before the chat opens, so the app finds the permission already
        // held when the location cell and place screen run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int peer = server.createAccount("+989120000602", "Dana").userId;
        // The message data is the JSON the location cell reads, with lat and long as strings; a
        // null form means the message carries no bot fields.
        ComposeFragment chat = openChat(peer, store(peer, "msgLocation", "{\"lat\":\"35.689200\",\"long\":\"51.389000\"}", null));
        // The cell exists only after the compose screen has loaded its messages, so the test polls
        // for it rather than reading it at once.
        ServerSession.waitFor(() -> find(chat.getView(), BaseCell.class) != null, 10000);
        // The cell shows the coordinates as "lat, long" with the six decimals they were stored
        // with.
        assertNotNull(text(find(chat.getView(), BaseCell.class), "35.689200, 51.389000"));
        View map = find(find(chat.getView(), BaseCell.class), CustomImageView.class);
        long now = SystemClock.uptimeMillis();
        // The map image gets a raw DOWN and UP pair at (5,5), 50 ms apart, rather than
        // performClick, so the view's own touch handling is what runs.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The place screen goes into the chat's child fragment manager, not the activity's.
        ServerSession.waitFor(() -> chat.getChildFragmentManager().findFragmentByTag("LocationFragment") != null, 10000);
        Fragment place = chat.getChildFragmentManager().findFragmentByTag("LocationFragment");
        assertShown(place);
        assertNotNull(text(place.getView(), "35.689200, 51.389000"));
        // Besides the coordinates, the place screen shows the app's msgLocation string.
        assertNotNull(text(place.getView(), main.getString(R.string.msgLocation)));
    }

    @Test
    public void locationPickedFromTheAttachMenuReachesThePeer() throws Exception {
        // try-with-resources closes the PeerChat even when an assertion fails part way through.
        try (PeerChat chat = new PeerChat(server, "+989120000603", "+989120000604")) {
            View compose = chat.openChat().getView();
            // The attach button is clicked before its location entry, which the next line clicks.
            compose.findViewById(R.id.iv_attach).performClick();
            compose.findViewById(R.id.ln_location).performClick();
            // Unlike the place screen opened from a message, this picker is added to the
            // activity's own fragment manager.
            ServerSession.waitFor(() -> chat.main.getSupportFragmentManager().findFragmentByTag("LocationFragment") != null, 5000);
            Fragment place = chat.main.getSupportFragmentManager().findFragmentByTag("LocationFragment");
            assertShown(place);
            // The device reports where it is; the picker shows it and its Select sends it.
            LocationManager locations = (LocationManager) chat.main.getSystemService(Context.LOCATION_SERVICE);
            // Robolectric's shadow LocationManager hands this GPS fix to the registered listeners
            // through simulateLocation below.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(35.7);
            here.setLongitude(51.4);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            // 35.7 and 51.4 appear formatted to six decimals, "35.700000, 51.400000", the same
            // form the stored message used in the first test.
            ServerSession.waitFor(() -> text(place.getView(), "35.700000, 51.400000") != null, 5000);
            text(place.getView(), chat.main.getString(R.string.select)).performClick();
            // chat.received gives what the peer got of type msgLocation, and data parses its JSON
            // payload.
            JSONObject sent = PeerChat.data(chat.received("msgLocation"));
            // The 0.0001 tolerance absorbs rounding from sending the doubles as text.
            assertEquals(35.7, sent.getDouble("lat"), 0.0001);
            assertEquals(51.4, sent.getDouble("long"), 0.0001);
        }
    }

    @Test
    public void newConversationPickerListsContactsAndMakesAGroupOfThePicked() throws Exception {
        // Bob's account is kept for its user id, which the group's member list is checked against;
        // Carol is only listed.
        LocalServer.Account bob = server.createAccount("+989120000603", "Bob");
        server.createAccount("+989120000604", "Carol");
        // The provider's rows are static, so they are cleared first to drop any rows another test
        // left behind.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.add("Bobby", "+989120000603");
        PhoneBookProvider.add("Carol", "+989120000604");
        // Registers the phone book under the contacts authority, so ContactImport reads these two
        // rows.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Runs the import service once with flags 0 and start id 1; the wait below relies on it
        // filling SmsApp.contactsById with both numbers.
        Robolectric.buildService(ContactImport.class, new Intent(main, ContactImport.class)).create().startCommand(0, 1);
        ServerSession.waitFor(() -> SmsApp.contactsById.size() == 2, 15000);

        main.checkPermissionAndShow();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ContactListFragment2.TAG) != null, 10000);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag(ContactListFragment2.TAG).getView()
                .findViewById(R.id.contact_list_recyclerview);
        // The recycler binds rows only after layout, so position 0 is polled until its holder
        // exists; that row's header opens the picker.
        ServerSession.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_header).performClick();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ContactSelectFragment") != null, 10000);
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("ContactSelectFragment");
        assertShown(picker);
        ListView contacts = picker.getView().findViewById(R.id.listView);
        ServerSession.waitFor(() -> contacts.getChildCount() == 2, 10000);
        assertNotNull(text(contacts, "Carol"));
        ((View) text(contacts, "Bobby").getParent()).performClick();
        ServerSession.waitFor(() -> find((View) text(contacts, "Bobby").getParent(), CompoundButton.class).isChecked(), 10000);
        picker.getView().findViewById(R.id.doneBtn).performClick();
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GroupCreateFragment") != null, 10000);
        Fragment group = main.getSupportFragmentManager().findFragmentByTag("GroupCreateFragment");
        assertShown(group);
        // Only the row labelled Bobby was checked, so members holds one id: Bob's server id,
        // matched to the phone-book entry by number.
        assertEquals(Collections.singletonList(bob.userId), group.getArguments().getIntegerArrayList("members"));
    }

    @Test
    public void botQrFieldScansAPictureIntoTheForm() throws Exception {
        // The device is given a camera and the camera permission before the scanner screen is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int bot = server.createAccount("+989120000605", "Bot").userId;
        // The form JSON has one inbuilt field named code, labelled "Scan ticket", of value qrcode,
        // followed by a submit button labelled Send.
        ComposeFragment chat = openChat(bot, store(bot, "msgText", "Show your ticket",
                "[{\"type\":\"inbuilt\",\"name\":\"code\",\"label\":\"Scan ticket\",\"value\":\"qrcode\"},{\"type\":\"submit\",\"label\":\"Send\"}]"));
        ServerSession.waitFor(() -> text(find(chat.getView(), BotCell.class), "Scan ticket") != null, 10000);
        BotCell cell = find(chat.getView(), BotCell.class);
        ((View) text(cell, "Scan ticket").getParent()).performClick();
        ServerSession.waitFor(() -> chat.getChildFragmentManager().findFragmentByTag("BarcodeScannerFragment") != null, 10000);
        Fragment scanner = chat.getChildFragmentManager().findFragmentByTag("BarcodeScannerFragment");
        assertShown(scanner);

        // A QR picture encoding ticket-4711 is written to app files; its file URI is returned
        // below as the gallery result.
        File picture = new File(main.getFilesDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QrCodeGenerator.generate("ticket-4711").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        text(scanner.getView(), main.getString(R.string.choose_from_gallery)).performClick();
        // The gallery button starts a GET_CONTENT activity for result, which the shadow records
        // instead of launching.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // RESULT_OK with the file URI goes back through the activity, which delivers it to the
        // scanner.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner leaves once it has decoded the picture, and the decoded text then shows in
        // the bot cell.
        ServerSession.waitFor(() -> !scanner.isAdded(), 10000);
        ServerSession.waitFor(() -> text(find(chat.getView(), BotCell.class), "ticket-4711") != null, 10000);
    }

    /** A received message of the chat, stored as the app stores one; form is a bot form's fields. */
    private static Message2 store(int from, String type, String data, String form) {
        Message2 message = new Message2(CHAT);
        message.title = type;
        message.path = data;
        message.holder.id = from;
        message.dateValue = AppUtils.now() - 60;
        message.setServerId2(1);
        message.setState2(1);
        // The database row id is written back onto the message, which openChat then uses as the
        // chat's last message.
        message.localId = ChatDatabase.insertMessage(message, from, data, message.dateValue, CHAT, (byte) 1, type, 1, 0L,
                null, null, null, form, 1);
        return message;
    }

    /** Opens the private chat with the peer as the conversation list does. */
    private ComposeFragment openChat(int peer, Message2 last) throws Exception {
        ChatGroup chat = new ChatGroup();
        chat.groupId = CHAT;
        chat.chatId = peer;
        chat.title = "Peer";
        chat.info = last;
        // The cache write is awaited by polling the chat's title from the database before the chat
        // is opened.
        ChatroomCache.updateOrInsert(chat, true);
        ServerSession.waitFor(() -> "Peer".equals(ChatDatabase.getChatTitle(CHAT)), 5000);
        // openComposeDelayed opens the chat later, so the caller waits for the ComposeFragment
        // tag.
        main.openComposeDelayed(new MessageState(CHAT, 0, false, 0));
        ServerSession.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null, 10000);
        return (ComposeFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
    }

    /**
     * Being added is not enough: the fragment's view must also be attached to the window.
     */
    private static void assertShown(Fragment fragment) {
        assertTrue(fragment.isAdded());
        assertTrue(fragment.getView().isAttachedToWindow());
    }
}
