/*
 * Robolectric tests that drive the app's launch flow against a LocalServer, which is started fresh
 * before each test and ended after it. Each test builds its activities one at a time. The intent
 * an activity starts is taken from its shadow and used to build the next screen, so the chain from
 * launcher to intro, register, home, maintenance or update screen is followed by hand rather than
 * run by the framework. Work on the server or connection is awaited with waitFor or idle before
 * any assertion. The helper started drains the application's queue of started intents, so every
 * intent it skips is gone for later calls.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.idle;
import static unnamed.Views.waitFor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.lang.reflect.Field;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.ConversationListFragment;
import unnamed.PhoneRegisterFragment;
import unnamed.SecurePreferences;
import unnamed.ServerSession;
import unnamed.TabPagerAdapter;
import unnamed.TestAccounts;

/** The launcher: a new user goes through the onboarding to the phone number screen; a signed-in user sees the tabs, or the maintenance or update screen the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started in noSession and ended in tearDown; the tests that sign in, toggle maintenance or
     * offer an update all act on this one instance.
     */
    private LocalServer server;

    @Before
    public void noSession() throws Exception {
        // Both preference stores and the cached own contact are reset below, so every test starts
        // with no session whatever an earlier test in the same process left behind.
        server = LocalServer.start();
        SecurePreferences.getInstance();
        SecurePreferences.clear();
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        SmsApp.myContact = null;
    }

    @After
    public void tearDown() throws Exception {
        // Ends the session held with this test's server, so the next test's noSession begins from
        // a new one.
        ServerSession.end(server);
    }

    @Test
    public void newUserSeesIntroThenPhoneScreen() {
        // setup runs the lifecycle through resume; with no session MainActivity starts the intro
        // and finishes itself, which the next two asserts check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The intro is built from the very intent the launcher started, so whatever extras it
        // carried reach it.
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ViewPager pages = introActivity.findViewById(R.id.vp);
        assertEquals(5, pages.getAdapter().getCount());
        // The first page's dot is marked as the current one, then the next page's.
        int marked = dotColor(AppUtils.getDrawable(R.drawable.v2_indicator_selected));
        // Backgrounds are compared by fill colour rather than by identity, because each dot has
        // its own drawable instance.
        assertEquals(marked, dotColor(introActivity.findViewById(R.id.dot1).getBackground()));
        assertTrue(marked != dotColor(introActivity.findViewById(R.id.dot2).getBackground()));
        // Next moves the pager by one, from item 0 to item 1, and the marked dot moves with it.
        introActivity.findViewById(R.id.intro_next_button).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(marked, dotColor(introActivity.findViewById(R.id.dot2).getBackground()));
        assertTrue(marked != dotColor(introActivity.findViewById(R.id.dot1).getBackground()));
        // Skip leaves from the second page straight to registration, without paging to the last of
        // the five.
        introActivity.findViewById(R.id.skip_button).performClick();
        Intent register = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(introActivity.isFinishing());

        RegisterActivity registerActivity = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        // The register screen's fragment is added by a transaction posted to the main looper, so
        // the looper is idled before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = registerActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PhoneRegisterFragment);
        assertNotNull(shown.getView());
        assertNotNull(shown.getView().findViewById(R.id.phone_field));
    }

    @Test
    public void signedInUserSeesHomeTabs() {
        // The session is made through the app's own register flow against the server, so
        // MainActivity later reads the signed-in state the app itself stored.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        register.sendNumber("+989351112233");
        // Both conditions are needed: verifyCode takes the code the server recorded, and the code
        // screen must exist to receive it.
        waitFor(() -> server.lastCode("+989351112233") != null && register.codeFragment.getView() != null);
        register.verifyCode(server.lastCode("+989351112233"));
        waitFor(register::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With a session, MainActivity stays open instead of forwarding to the intro.
        assertFalse(main.isFinishing());
        ViewPager pager = main.findViewById(R.id.viewPager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        assertTrue(tabs.getCount() > 1);
        AHBottomNavigation navigation = main.findViewById(R.id.nv_bottom);
        // The navigation's first child holds one cell per tab, so its child count must equal the
        // pager's page count.
        ViewGroup cells = (ViewGroup) navigation.getChildAt(0);
        assertEquals(tabs.getCount(), cells.getChildCount());
        int home = pager.getCurrentItem();
        assertTrue(tabs.getFragment(home) instanceof ConversationListFragment);
        assertTrue(tabs.getFragment(home).isAdded());

        // Picks a tab other than home in both cases: home 0 gives 1, any other home gives 0.
        int other = home == 0 ? 1 : 0;
        cells.getChildAt(other).performClick();
        idle();
        // A tap on a navigation cell moves the pager, and the adapter's currentFragment follows
        // the page.
        assertEquals(other, pager.getCurrentItem());
        assertSame(tabs.getFragment(other), tabs.currentFragment);
        // A swipe moves the bottom navigation's selection back with it.
        pager.setCurrentItem(home);
        idle();
        assertSame(tabs.getFragment(home), tabs.currentFragment);
    }

    @Test
    public void maintenanceSetByTheServerShowsAndItsEndReturnsHome() throws Exception {
        // The account is signed in and connected before the launch, so the server's maintenance
        // change can be pushed through that connection.
        TestAccounts.signIn(server, "+989351112244", "Kept");
        ServerSession.connect();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        server.setMaintenance(true);
        // The app records maintenance in AppConfig; the flag is awaited before the started intents
        // are searched.
        waitFor(() -> AppConfig.getBoolean("IsMaintenance", false));
        Intent shown = started(MaintenanceActivity.class);
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, shown).setup().get();
        assertEquals(maintenance.getString(R.string.maintenance_text),
                ((TextView) maintenance.findViewById(R.id.maintenance_text)).getText().toString());
        // Meanwhile the server refuses calls, and opening the app shows the maintenance screen again.
        assertEquals(503, new unnamed.HttpClient().getSync(ApiConfig.baseUrl + "/user/wallet.json", 0, null).code);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A launch during maintenance goes to the maintenance screen again rather than home.
        assertNotNull(started(MaintenanceActivity.class));

        server.setMaintenance(false);
        // The flag is cleared before its end is posted to the maintenance screen, which then opens home.
        waitFor(() -> !AppConfig.getBoolean("IsMaintenance", true) && started(MainActivity.class) != null);
    }

    @Test
    public void forcedUpdateFromTheVersionCheckBlocksTheApp() throws Exception {
        TestAccounts.signIn(server, "+989351112255", "Old");
        // The update is offered before MainActivity is built, so the version check run at launch
        // sees it.
        server.offerUpdate(2, "2.0", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A positive downloadId in AppPrefs shows the app has begun downloading the update; 0, the
        // default, means it has not started yet.
        waitFor(() -> AppPrefs.getInstance().getLong("downloadId", 0) > 0);
        try {
            // The update screen is built from the intent the launch started, found by skipping any
            // other started intents.
            ForceUpdateActivity update = Robolectric.buildActivity(ForceUpdateActivity.class, started(ForceUpdateActivity.class)).setup().get();
            assertEquals(update.getString(R.string.btn_update_app), ((TextView) update.findViewById(R.id.update_button)).getText().toString());
            // Until it is installed, the app goes to that screen and does not connect.
            assertFalse(ConnectionManager.canStartApp());
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNotNull(started(ForceUpdateActivity.class));
        } finally {
            // The update screen shuts the (process-wide) connection manager down for good: later tests get a new one.
            Field manager = ConnectionManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            // The field is static, so the receiver is null. Running in finally clears the
            // shut-down manager even when an assertion above fails.
            manager.set(null, null);
        }
    }

    /** The next started activity of that class, skipping the others the app started. */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Intents started by any activity land on the application shadow; each one read is popped,
        // and null is returned once none of the class remains.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The fill colour of a dot's shape. */
    private static int dotColor(Drawable drawable) {
        // Assumes each dot is a shape drawable, and compares the default colour of its fill.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }
}
