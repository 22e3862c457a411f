/*
 * Runs MainActivity against a local server with a signed-in account. The tests cover the sticker
 * store and its search, and the Explore tab: its service list, its server-side search, subscribing
 * and unsubscribing, and a plan purchase that the server refuses. setUp builds the activity after
 * sign-in and default categories. tearDown stops it, drops any open connection, ends the session
 * and stops the server. The helpers flatten catalogue names, find the card around a view, and
 * check that a scrolled list ends above the floating button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.text;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;

import com.pelbenix.messenger.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store screen loads its catalogue from the server and searches it; the Explore tab lists, finds and subscribes to services. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragment2Test {

    private LocalServer server;
    private LocalServer.Account me;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Events of this test must not go to an earlier test\'s bus and looper.
        ServerSession.forgetEarlierTests();
        me = TestAccounts.signIn(server, "+989120000751", "Shopper");
        // The chat list under the store needs its categories, which the app loads in the background at start.
        CategoryController.insertDefaultCategories();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The finally block ends the session and stops the server even if stopping the activity or
        // disconnecting throws.
        try {
            controller.pause().stop().destroy();
            String connection = ConnectionManager.clientIdentifier;
            // A null identifier means no connection to close, so the disconnect is skipped.
            if (connection != null) {
                ConnectionManager.disconnectClient(connection);
                ConnectionManager.closeConnection(connection);
            }
        } finally {
            AppUtils.clearSession();
            server.stop();
        }
    }

    /**
     * Flattens every section's items into their names, in order.
     */
    private static List<String> names(List<MarketSection> sections) {
        List<String> names = new ArrayList<>();
        for (MarketSection section : sections) {
            for (ModuleDetails item : section.items) {
                names.add(item.name);
            }
        }
        return names;
    }

    @Test
    @Config(qualifiers = "w400dp")
    public void stickerStoreLoadsFromServerAndSearchFindsNothing() throws Exception {
        // A blank 8×8 PNG is enough as the pack's one sticker image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addStickerPack("owls751", "Owls", Arrays.asList(png.toByteArray()), Arrays.asList("🦉"));
        // Clears the store's cache, so the catalogue is fetched from the server with the new pack
        // in it.
        MarketFragment2.resetCache(true);

        controller.get().openXrFragment(true);
        shadowOf(Looper.getMainLooper()).idle();
        MarketFragment2 market = (MarketFragment2) controller.get().getSupportFragmentManager().findFragmentByTag(MarketFragment2.TAG);
        // Waits until the adapter holds the catalogue and it lists the pack's name.
        TestAccounts.await(() -> market.adapter.items != null && names(market.adapter.items).contains("owls751"));
        assertEquals(View.GONE, market.emptyView.getVisibility());
        // The card's status word reads on what is behind it.
        TextView download = text(market.getView(), "Download");
        assertTrue(Views.reads(card(download), download));
        // At 400 dp it stays on one line, whole.
        assertTrue(download.getLineCount() == 1
                && download.getLayout().getLineWidth(0) <= download.getWidth() - download.getTotalPaddingLeft() - download.getTotalPaddingRight());

        market.search("zebra", true);
        // A miss switches the adapter to the search results list itself, and that list shows the
        // empty view.
        TestAccounts.await(() -> market.adapter.items == market.searchResults && market.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(market.adapter.items.isEmpty());

        // An empty query brings the catalogue back at once; the assertion below does not wait.
        market.search("", true);
        assertTrue(names(market.adapter.items).contains("owls751"));
        assertEquals(View.GONE, market.emptyView.getVisibility());
    }

    @Test
    public void exploreTabListsSearchesAndSubscribesToAServiceOpeningItsChat() throws Exception {
        // Opens the client connection that subscribing and the server's kick travel over.
        ServerSession.connect();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        ((View) text(decor, "Explore").getParent()).performClick();
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        // Takes the fragment of the tab now selected.
        MarketFragment2 market = (MarketFragment2) tabs.getFragment(TabPagerAdapter.selectedTabIndex);
        View explore = market.getView();
        ServerSession.waitFor(() -> market.adapter.items != null && names(market.adapter.items).contains("Weather")
                && text(explore, "News Digest") != null, 10000);
        assertNotNull(text(explore, "Language Lessons"));
        assertTrue(endsClearOfTheButton(activity, explore.findViewById(R.id.market_recycler_view)));

        // The toolbar's search on this tab asks the server: a miss says so, a hit lists the one service.
        ActionBarMenuItem search = find(activity.findViewById(R.id.toolbar), ActionBarMenuItem.class);
        search.performClick();
        search.getSearchField().setText("zebra");
        // The search key on the keyboard sends the query.
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerSession.waitFor(() -> text(explore, "Nothing found") != null && text(explore, "Nothing found").isShown(), 10000);
        search.getSearchField().setText("weather");
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerSession.waitFor(() -> text(explore, "Weather") != null && text(explore, "News Digest") == null, 10000);
        // Closing the search restores the full list.
        find(activity.findViewById(R.id.toolbar), ActionBar.class).closeSearch();
        ServerSession.waitFor(() -> text(explore, "News Digest") != null, 10000);

        // A service's card opens its detail; subscribing opens the service's chat and the card says so.
        ((View) text(explore, "News Digest").getParent()).performClick();
        ServerSession.waitFor(() -> text(decor, "Morning headlines in one message") != null, 10000);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag(ModuleListFragment.TAG);
        detail.getView().findViewById(R.id.joinButton).performClick();
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null
                && text(explore, "Enabled") != null, 10000);
        for (String status : new String[] {"Enabled", "Update"}) {
            assertTrue(status, Views.reads(card(text(explore, status)), text(explore, status)));
        }
        // The chat that opened carries the service's room id, and that id must match the group_id
        // in the server's subscription list.
        long serviceChat = activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment").getArguments().getLong("chatRoomId");
        String mine = TestClient.call(server.apiUrl() + "/subscribes.json", "GET", null, me.token);
        assertTrue(mine, mine.contains("\"group_id\":" + serviceChat) && mine.contains("News Digest"));

        // Back in the detail, the same button offers to unsubscribe; the server's kick turns the card back.
        activity.onBackPressed();
        // The unsubscribe is sent only after the chat has closed and the connection is back to
        // connected.
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ComposeFragment") == null
                && ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED, 15000);
        detail.getView().findViewById(R.id.joinButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerSession.waitFor(() -> text(explore, "Enabled") == null, 10000);
        // An empty data list means no subscription remains.
        assertEquals("{\"code\":200,\"message\":\"\",\"data\":[]}",
                TestClient.call(server.apiUrl() + "/subscribes.json", "GET", null, me.token));
    }

    /** Scrolled to its end, the list's last row ends above the home screen's floating button. */
    private static boolean endsClearOfTheButton(MainActivity activity, RecyclerView list) {
        // Scrolls to the last row, then 10 000 px further to reach the very end. The bottom of the
        // last child, in screen coordinates, must not pass the top of the shown button. For
        // example, a row at 1700 that is 120 high ends at 1820, which is clear of a button at
        // 1830.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        int[] row = new int[2];
        int[] button = new int[2];
        View last = list.getChildAt(list.getChildCount() - 1);
        last.getLocationOnScreen(row);
        activity.findViewById(R.id.fab).getLocationOnScreen(button);
        return activity.findViewById(R.id.fab).isShown() && row[1] + last.getHeight() <= button[1];
    }

    private static View card(View view) {
        // Climbs parents until a CardView, so the view must lie inside one.
        while (!(view instanceof CardView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aServicePlanIsBoughtOnlyThroughPaymentWhichTheServerNeverTakes() throws Exception {
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        ((View) text(decor, "Explore").getParent()).performClick();
        ServerSession.waitFor(() -> text(decor, "Language Lessons") != null, 10000);
        ((View) text(decor, "Language Lessons").getParent()).performClick();
        ServerSession.waitFor(() -> text(decor, "Monthly") != null, 10000);
        // The two plans lie side by side within the screen.
        View monthly = card(text(decor, "Monthly"));
        View yearly = card(text(decor, "Yearly"));
        int[] m = new int[2];
        int[] y = new int[2];
        monthly.getLocationOnScreen(m);
        yearly.getLocationOnScreen(y);
        // Both plan cards lie within the screen's width, and their horizontal ranges do not
        // overlap, so they sit side by side.
        assertTrue(monthly.getWidth() > 0 && Math.min(m[0], y[0]) >= 0 && Math.max(m[0] + monthly.getWidth(), y[0] + yearly.getWidth()) <= decor.getWidth()
                && (m[0] + monthly.getWidth() <= y[0] || y[0] + yearly.getWidth() <= m[0]));
        // Scrolled to its end, the page's last plan lies clear of the floating button.
        assertTrue(endsClearOfTheButton(activity, activity.getSupportFragmentManager().findFragmentByTag(ModuleListFragment.TAG).getView().findViewById(R.id.recyclerView)));
        View buy = null;
        // Climbs up from the plan's name until an ancestor holds the buy text.
        for (View row = text(decor, "Monthly"); buy == null && row != null; row = (View) row.getParent()) {
            buy = text(row, activity.getString(R.string.buy));
        }
        buy.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerSession.waitFor(() -> "Online payment is not available on this server; nothing was charged".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refused payment leaves the server's subscription list empty.
        assertEquals("{\"code\":200,\"message\":\"\",\"data\":[]}",
                TestClient.call(server.apiUrl() + "/subscribes.json", "GET", null, me.token));
    }
}
