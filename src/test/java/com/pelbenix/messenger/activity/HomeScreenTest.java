package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;

import java.time.Duration;
import java.util.Arrays;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppUtils;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.DrawerFragment;
import unnamed.InviteFragment;
import unnamed.SearchResultFragment;
import unnamed.TestAccounts;

/** The home screen: the drawer's items open their screens and the toolbar search finds chats by title. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAccounts.signIn(server, "+989120000761", "Home Owner");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    private void clickDrawerItem(String title) {
        MainActivity home = controller.get();
        home.logo_click(null);
        shadowOf(Looper.getMainLooper()).idle();
        DrawerFragment drawer = null;
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DrawerFragment && fragment.getView() != null) {
                drawer = (DrawerFragment) fragment;
            }
        }
        assertNotNull(drawer);
        ListView list = (ListView) drawer.getView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (ViewGroup) list);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 && ((ViewGroup) row).getChildAt(1) instanceof TextView
                    && title.contentEquals(((TextView) ((ViewGroup) row).getChildAt(1)).getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity home = controller.get();
        clickDrawerItem(home.getString(R.string.drawer_invite));
        InviteFragment invite = (InviteFragment) home.getSupportFragmentManager().findFragmentByTag(InviteFragment.TAG);
        assertNotNull(invite);
        ViewGroup inviteLayout = (ViewGroup) invite.getView();
        inviteLayout.getChildAt(inviteLayout.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(home.getString(R.string.app_name)) && !text.contains("%") && text.endsWith(unnamed.ApiConfig.appDownloadUrl));

        clickDrawerItem(home.getString(R.string.drawer_contact));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(ContactsFragment.TAG));
    }

    @Test
    public void toolbarSearchFindsChatsByTitle() throws Exception {
        ChatGroup family = new ChatGroup();
        family.groupId = 7610L;
        family.title = "Family Group";
        ChatGroup work = new ChatGroup();
        work.groupId = 7611L;
        work.title = "Work";
        ChatroomCache.addChatrooms(Arrays.asList(family, work));
        MainActivity home = controller.get();
        home.bottomNavigation.setCurrentItem(home.homeTabIndex());
        shadowOf(Looper.getMainLooper()).idle();

        home.searchQueryListener.isEnabled("fam");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchResultFragment results = (SearchResultFragment) home.getSupportFragmentManager().findFragmentByTag("NAVIGATOR_RESULTS");
        assertNotNull(results);
        TestAccounts.await(() -> results.adapter.items != null && results.adapter.items.contains(family));
        assertTrue(!results.adapter.items.contains(work));

        home.searchQueryListener.isEnabled("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!results.isAdded());
    }
}
