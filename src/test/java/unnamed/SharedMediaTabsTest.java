/*
 * One end-to-end test of a group's shared-media screen: Bob, a second account on a LocalServer,
 * creates a group with me in it and posts one message of each media kind, then the test opens the
 * chat, its info and the media tabs. It checks that the tab icons differ, that each pager page
 * lists the expected server ids, the file row's layout, a link's browser intent, closing the
 * screen, and opening a document at its message. setUp signs in through ServerSession and tearDown
 * calls ServerSession.end, so every test leaves the app's state reset. The helpers find fragments
 * by tag, read a page's list view and collect server ids from an adapter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.Json;
import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared-media screen of a group, opened from the group info: each tab lists the messages of its kind; a row's tap does its job. */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaTabsTest {
    private LocalServer server;
    private LocalServer.Account me;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Signing in resets earlier state first; connect waits in the test until Bob's account
        // exists.
        me = ServerSession.signIn(server, "+989120000041", "Me");
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.end(server);
    }

    @Test
    public void eachTabListsItsKindAndARowTapOpensItsTarget() throws Exception {
        LocalServer.Account bob = server.createAccount("+989120000042", "Bob");
        ServerSession.connect();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each string is both the data Bob sends and a key into ids: the stored message keeps that
        // data in Message2.path, and ids maps path to server id.
        String photo = uploadPhoto(bob), video = "{\"filename\":\"clip.mp4\"}", voice = "{\"filename\":\"note.ogg\",\"duration\":\"3\"}",
                music = "{\"filename\":\"song.mp3\",\"duration\":\"200\"}", pdf = "{\"filename\":\"report.pdf\",\"filesize\":\"2048\"}",
                zip = "{\"filename\":\"archive.zip\",\"filesize\":\"4096\"}", link = "read example.org/news";
        // Two msgFile entries, so the files page lists both while the documents page lists only
        // the pdf.
        String[][] sent = {{"msgImage", photo}, {"msgVideo", video}, {"msgVoice", voice}, {"msgAudio", music}, {"msgFile", pdf}, {"msgFile", zip}, {"msgText", link}};
        Map<String, Long> ids = new HashMap<>();
        long groupId;
        // Closing Bob's client after all messages are stored is fine, since later steps need only
        // the app.
        try (TestClient bobClient = new TestClient(bob).connect()) {
            // The group is created by publishing to g/0 with me as its one member; the app learns
            // of it over the broker, and its title is how the test finds its id.
            bobClient.publish("g/0", Json.obj("type", "groupCreate", "identifier", "41",
                    "data", Json.obj("type", "group", "name", "Album", "access", "private", "users", Collections.singletonList(me.userId))), 2);
            ServerSession.waitFor(() -> chatId("Album") != 0, 15000);
            groupId = chatId("Album");
            // The app subscribes the new group's topic after storing it: Bob writes until a text arrives.
            ServerSession.waitFor(() -> {
                // Each retry publishes another hi with the same :0 identifier; the loop stops once
                // any text is stored, and the 300 ms sleep gives each publish time to arrive
                // before the check.
                bobClient.publish("g/" + groupId, Json.obj("type", "msgText", "identifier", bob.clientId + ":0", "data", "hi"), 2);
                Thread.sleep(300);
                return !SmsApp.dataManager.getFiles(groupId, "msgText").isEmpty();
            }, 10000);
            // Identifiers run from :1 upward after the greeting's :0, one per kind.
            for (int i = 0; i < sent.length; i++) {
                bobClient.publish("g/" + groupId, Json.obj("type", sent[i][0], "identifier", bob.clientId + ":" + (i + 1), "data", sent[i][1]), 2);
            }
            ServerSession.waitFor(() -> {
                // ids is refilled from the database on each pass; the wait ends when every sent
                // data string is a key.
                for (Message2 m : SmsApp.dataManager.loadMessagesByChatId(groupId)) {
                    ids.put(m.path, m.serverId);
                }
                return Arrays.stream(sent).allMatch(kind -> ids.containsKey(kind[1]));
            }, 15000);
        }

        // The chat, then its info (the title's tap), then the media row of the info list.
        activity.openComposeDelayed(new MessageState(groupId, 0, false, 0L));
        ServerSession.waitFor(() -> compose(activity) != null && compose(activity).getView() != null, 10000);
        ComposeFragment compose = compose(activity);
        // Tapping the title opens the group info as a child fragment, which openMedia waits for.
        compose.getView().findViewById(R.id.toolbar_title).performClick();
        MediaTabsFragment media = openMedia(compose);
        assertTrue(media.getView().isAttachedToWindow());
        // Each tab shows its page's kind in a picture unlike the others.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) media.getView().findViewById(R.id.view_pager_tab)).getChildAt(0);
        List<Bitmap> icons = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each drawable is copied through its constant state so setting bounds leaves the
            // shown one alone, then drawn at 48 by 48 and compared pixel by pixel with every
            // earlier icon, so any two equal icons fail.
            Drawable picture = ((ImageView) tabs.getChildAt(i)).getDrawable().getConstantState().newDrawable();
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            picture.setBounds(0, 0, 48, 48);
            picture.draw(new Canvas(icon));
            for (Bitmap other : icons) {
                assertFalse("tab " + i, icon.sameAs(other));
            }
            icons.add(icon);
        }

        // Pages in the screen's order: photos, music, videos, files, voice, links, documents.
        List<List<String>> expected = List.of(List.of(photo), List.of(music), List.of(video), List.of(zip, pdf), List.of(voice), List.of(link), List.of(pdf));
        ViewPager pager = media.getView().findViewById(R.id.media_tabs_view_pager);
        assertEquals(expected.size(), pager.getAdapter().getCount());
        for (int page = 0; page < expected.size(); page++) {
            // No smooth scroll; the following wait is one 50 ms looper step that lets the page
            // build its list.
            pager.setCurrentItem(page, false);
            ServerSession.waitFor(() -> true, 100);
            List<Long> want = new ArrayList<>();
            expected.get(page).forEach(data -> want.add(ids.get(data)));
            // shown reads the adapter, not laid-out rows, so rows off screen are compared too.
            assertEquals("page " + page, want, shown(list(media.pages.get(page))));
            if (page == 3) {
                // A file's row is its name with its size and date on one line under it (four blank buttons stood above them).
                ViewGroup row = (ViewGroup) list(media.pages.get(3)).getChildAt(0);
                // The zip's filesize 4096 gives 4096 / 1024 = 4.0 KB, then two spaces and the
                // extension.
                TextView name = Views.text(row, "archive.zip"), size = Views.text(row, "4.0 KB  zip");
                // The size and the date share a top edge, so they sit on one line; the date text
                // comes from the row's own message.
                assertEquals(size.getTop(), Views.text(row, ((Message2) list(media.pages.get(3)).getItemAtPosition(0)).getDisplayDate(false)).getTop());
                // The row must stay under the two lines' heights plus 48 dp of slack.
                assertTrue(row.getHeight() < name.getHeight() + size.getHeight() + AppUtils.dp(48));
            }
            if (page == 0) {
                // A photo not downloaded yet is shown from the server.
                AbsListView photos = list(media.pages.get(0));
                ServerSession.waitFor(() -> photos.getChildCount() == 1 && ((android.widget.ImageView) photos.getChildAt(0)
                        .findViewById(R.id.image_message)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000);
            }
        }

        // A link opens in the browser.
        AbsListView links = list(media.pages.get(5));
        // Fires the list's item click for position 0 with id 0.
        links.performItemClick(links.getChildAt(0), 0, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());

        // Close goes back to the group info, the chat stays open.
        media.getView().findViewById(R.id.media_tabs_close).performClick();
        // Still one 50 ms looper step, since the condition holds on the first pass.
        ServerSession.waitFor(() -> true, 300);
        // The same ComposeFragment instance stays, with no media child left.
        assertTrue(compose(activity) == compose && child(compose, MediaTabsFragment.class) == null);

        // Opened again, it shows the documents; a document opens the chat at its message.
        AbsListView documents = list(openMedia(compose).pages.get(6));
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        // The reopened chat is a new ComposeFragment, told apart by identity.
        ServerSession.waitFor(() -> compose(activity) != null && compose(activity) != compose, 10000);
        assertEquals(groupId, compose(activity).getArguments().getLong("chatRoomId"));
        // messageId is the pdf's server id, so the chat opens at that message.
        assertEquals((long) ids.get(pdf), compose(activity).getArguments().getLong("messageId"));
    }

    /** A picture Bob uploads as the app does; the reply's file JSON is an image message's data. */
    private String uploadPhoto(LocalServer.Account who) throws Exception {
        // A 64 by 48 PNG of one solid colour is made in memory, the server's sign endpoint gives
        // an upload URL, and a hand-written multipart body posts it there.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2196f3);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String sign = TestClient.call(server.apiUrl() + "/upload/sign.json?type=msgImage", "GET", null, who.token);
        // The URL is data.file.url of the sign reply.
        String url = Json.text(Json.asObject(Json.asObject(Json.parseObject(sign).get("data")).get("file")).get("url"));
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // The boundary line --part opens the one part, a blank line ends its headers, and --part--
        // closes the body.
        body.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"beach.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
        body.write(png.toByteArray());
        body.write("\r\n--part--\r\n".getBytes("UTF-8"));
        upload.getOutputStream().write(body.toByteArray());
        // Reading the reply sends the request; its data object is written back to a JSON string
        // used as the image message's data.
        String reply = new String(upload.getInputStream().readAllBytes(), "UTF-8");
        return Json.write(Json.asObject(Json.parseObject(reply).get("data")));
    }

    /** Taps the media row of the group info list. */
    private static MediaTabsFragment openMedia(ComposeFragment compose) throws Exception {
        ServerSession.waitFor(() -> child(compose, GroupDetailFragment.class) != null && child(compose, GroupDetailFragment.class).isResumed(), 10000);
        RecyclerView details = child(compose, GroupDetailFragment.class).getView().findViewById(R.id.group_detail_recycler_view);
        // The last child the recycler laid out is taken as the row holding ln_gallery.
        details.getChildAt(details.getChildCount() - 1).findViewById(R.id.ln_gallery).performClick();
        ServerSession.waitFor(() -> child(compose, MediaTabsFragment.class) != null && child(compose, MediaTabsFragment.class).isResumed(), 10000);
        return child(compose, MediaTabsFragment.class);
    }

    private static long chatId(String title) {
        for (ChatGroup chat : ChatroomCache.getChatroomMap().values()) {
            // Null entries are skipped; 0 means no chat has that title yet, which the waits poll
            // on.
            if (chat != null && title.equals(chat.title)) {
                return chat.groupId;
            }
        }
        return 0;
    }

    private static ComposeFragment compose(MainActivity activity) {
        return (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment");
    }

    private static <T extends Fragment> T child(ComposeFragment compose, Class<T> type) {
        // Child fragments are looked up under a tag equal to their class's simple name; the cast
        // fails if another type sits under it.
        return type.cast(compose.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private static AbsListView list(Fragment page) {
        assertNotNull(page.getClass().getSimpleName() + " has no view", page.getView());
        // A page whose root is itself a list is used as is; otherwise its list_view child.
        return page.getView() instanceof AbsListView ? (AbsListView) page.getView() : page.getView().findViewById(R.id.list_view);
    }

    /** The server ids of the rows the list shows. */
    private static List<Long> shown(AbsListView list) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row's view is built through the adapter, so a row that yields no view fails;
            // only server ids are returned.
            assertNotNull(list.getAdapter().getView(i, null, list));
            out.add(((Message2) list.getAdapter().getItem(i)).serverId);
        }
        return out;
    }
}
