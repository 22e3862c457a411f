/*
 * Checks the forward screen without any server. It clears the preferences and stores a token and a
 * made-up own contact, which is the state MainActivity reads at start, then opens the forward
 * fragment. It idles the main looper after each step so that transactions and clicks take effect.
 * It clicks each of the two tabs and checks that the pager page, the tab selection and the title
 * agree, then moves the pager itself to see the tab row follow.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;
import unnamed.ChatInfo;
import unnamed.ContactListFragment3;
import unnamed.SecurePreferences;

/** The forward screen's tab row switches its pager between the chats and the contacts, and follows a swipe. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTabsTest {

    @Test
    public void tabsSwitchThePagerAndFollowIt() {
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", "token");
        ChatInfo me = new ChatInfo();
        me.id = 7;
        me.displayName = "Me";
        SmsApp.myContact = me;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.openForwardFragment();
        shadowOf(Looper.getMainLooper()).idle();

        ForwardFragment forward = (ForwardFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ForwardFragment.class.getSimpleName());
        SmartTabLayout tabLayout = forward.getView().findViewById(R.id.sliding_tabs);
        ViewPager pager = forward.getView().findViewById(R.id.tabViewPager);
        // The tab layout's first child is the row holding one view per tab.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        TextView title = forward.txt_title;

        // Each pass checks both sides of the selection: the clicked tab is selected and the other
        // one is not.
        for (int target : new int[]{0, 1}) {
            tabs.getChildAt(target).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(target, pager.getCurrentItem());
            assertTrue(tabs.getChildAt(target).isSelected());
            assertFalse(tabs.getChildAt(1 - target).isSelected());
            // The expected title follows from which fragment the page holds, not from a fixed
            // index, so the check holds whatever order the adapter uses.
            boolean contacts = forward.pagerAdapter.getFragment(target) instanceof ContactListFragment3;
            assertEquals(activity.getString(contacts ? R.string.contactListTitle : R.string.bigchatListTitle),
                    title.getText().toString());
        }

        // A swipe of the pager moves the selection in the tab row.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The loop left the pager on page 1, so moving to 0 is a real change that tab 0 must
        // follow.
        assertTrue(tabs.getChildAt(0).isSelected());
    }
}
