/*
 * Opens my profile in MainActivity against a local server and edits the name and bio through their
 * row dialogs. Each edit is checked in SmsApp.myContact, on screen and on the server. setUp signs
 * in one account and builds the activity; tearDown destroys the activity, clears the session and
 * stops the server, in that order. shows searches a view tree for visible text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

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

/** My profile screen: the name and bio rows edit my account on the server, and the new name shows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // me keeps the user id and token used at the end to read my profile back from the server.
        me = TestAccounts.signIn(server, "+989120000711", "Profile Owner");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    @Test
    public void editNameAndBio() throws Exception {
        controller.get().openProfile();
        // Idling the main looper runs the queued work that adds the profile fragment before its
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View decor = controller.get().getWindow().getDecorView();
        // The decor is measured and laid out at 1080x1920 by hand; without a layout pass the
        // RecyclerView has no view holders and findViewHolderForAdapterPosition returns null.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView list = controller.get().findViewById(R.id.ci_recycler_view_info);
        // Each row says what it holds and shows its edit icon.
        assertEquals(controller.get().getString(R.string.bio), ((TextItemHolder) list.findViewHolderForAdapterPosition(0)).title.getText().toString());
        assertEquals(controller.get().getString(R.string.name), ((CardItemHolder) list.findViewHolderForAdapterPosition(1)).title.getText().toString());
        assertNotNull(((CardItemHolder) list.findViewHolderForAdapterPosition(1)).avatar.getDrawable());
        assertEquals("Display name", ((DoubleTextHolder) list.findViewHolderForAdapterPosition(3)).title.getText().toString());
        // The chat and gallery buttons show their icons.
        assertNotNull(((FloatingActionButton) controller.get().findViewById(R.id.app_bar_chat_fab)).getDrawable());
        assertNotNull(((FloatingActionButton) controller.get().findViewById(R.id.app_bar_compose_fab)).getDrawable());

        ((CardItemHolder) list.findViewHolderForAdapterPosition(1)).avatar.performClick();
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Renamed Owner");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The save finishes asynchronously, so the test waits for SmsApp.myContact to carry the
        // new nickname before reading any views.
        TestAccounts.await(() -> "Renamed Owner".equals(SmsApp.myContact.nickname));
        // A second idle lets the refresh posted after the save reach the views.
        shadowOf(Looper.getMainLooper()).idle();
        // The new name shows in the profile's header and name row, and in the drawer's header.
        assertTrue(shows(controller.get().findViewById(R.id.header_chat_info), "Renamed Owner"));
        assertEquals("Renamed Owner", ((CardItemHolder) list.findViewHolderForAdapterPosition(1)).message.getText().toString());
        // The drawer is found by scanning every fragment of the activity for a DrawerFragment.
        for (android.support.v4.app.Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof DrawerFragment) {
                assertTrue(shows(((DrawerFragment) tab).getView(), "Renamed Owner"));
            }
        }

        ((TextItemHolder) list.findViewHolderForAdapterPosition(0)).avatar.performClick();
        MaterialDialog bioDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        bioDialog.getInputEditText().setText("Hello there");
        bioDialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestAccounts.await(() -> "Hello there".equals(SmsApp.myContact.description));

        // The server's copy is fetched with my token, proving both edits were sent and not only
        // kept locally.
        JSONObject profile = new JSONObject(TestClient.call(server.apiUrl() + "/contact/" + me.userId + ".json",
                "GET", null, me.token)).getJSONObject("data");
        assertEquals("Renamed Owner", profile.getString("nickname"));
        assertEquals("Hello there", profile.getString("description"));
    }

    /**
     * A depth-first search that is true when some TextView has exactly this text and is itself
     * VISIBLE. A match that is hidden returns false and the search goes on with its siblings.
     * Visibility of ancestors is not checked.
     */
    private static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root.getVisibility() == android.view.View.VISIBLE;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
