package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The store screen loads its catalogue from the server and searches it. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragment2Test {

    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAccounts.signIn(server, "+989120000751", "Shopper");
        // The chat list under the store needs its categories, which the app loads in the background at start.
        CategoryController.insertDefaultCategories();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        try {
            controller.pause().stop().destroy();
        } finally {
            AppUtils.clearSession();
            server.stop();
        }
    }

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
    public void stickerStoreLoadsFromServerAndSearchFindsNothing() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addStickerPack("owls751", "Owls", Arrays.asList(png.toByteArray()), Arrays.asList("🦉"));
        MarketFragment2.resetCache(true);

        controller.get().openXrFragment(true);
        shadowOf(Looper.getMainLooper()).idle();
        MarketFragment2 market = (MarketFragment2) controller.get().getSupportFragmentManager().findFragmentByTag(MarketFragment2.TAG);
        TestAccounts.await(() -> market.adapter.items != null && names(market.adapter.items).contains("owls751"));
        assertEquals(View.GONE, market.emptyView.getVisibility());

        market.search("zebra", true);
        TestAccounts.await(() -> market.adapter.items == market.searchResults && market.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(market.adapter.items.isEmpty());

        market.search("", true);
        assertTrue(names(market.adapter.items).contains("owls751"));
        assertEquals(View.GONE, market.emptyView.getVisibility());
    }
}
