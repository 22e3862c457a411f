/*
 * Builds the tab fragments once, in the constructor, from the mode flag, SmsApp.isConnected,
 * config switches and stored tab settings, then serves them to the pager by position. Each
 * optional tab needs both its config switch and its settings flag. In both modes the disconnected
 * order is the exact reverse of the connected order, and with mode1 false a DrawerFragment sits at
 * the end opposite the conversation list. The static selectedTabIndex records where targetTab
 * ended up.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.ContactsFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public BaseFragment currentFragment;
    private ArrayList<BaseFragment> fragments = new ArrayList();
    /**
     * Static, so it reflects only the most recently constructed adapter; it is -1 when targetTab
     * was not added.
     */
    public static int selectedTabIndex = 0;


    public final Fragment getItem(int position) {
        return getFragment(position);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, boolean mode1) {
        super(fragmentManager);

        this.fragments.clear();

        // Created on every construction, even when its tab is left out; the indexOf below then
        // finds no match.
        BaseFragment targetTab = MarketFragment2.newInstance(false, false);
        if (mode1) {
            if (SmsApp.isConnected) {
                fragments.add(new ConversationListFragment());
                // The contacts tab needs getAutoLogin, and SHOW_CONTACTS_TAB defaults to true when
                // unset.
                if (AppConfig.getInstance().getAutoLogin() && SettingsStore.getInstance().getBoolean("SHOW_CONTACTS_TAB", true)) {
                    fragments.add(new ContactsFragment());
                }
                // SHOW_CALLS_TAB defaults to getSmsEnabled rather than to a constant, so with no
                // stored value this tab follows that config switch.
                if (AppConfig.getInstance().getAdsEnabled() && SettingsStore.getInstance().getBoolean("SHOW_CALLS_TAB", AppConfig.getInstance().getSmsEnabled())) {
                    fragments.add(new ContactListFragment());
                }
                // targetTab needs getReconnectEnabled, and SHOW_SDP_TAB defaults to true.
                if (AppConfig.getInstance().getReconnectEnabled() && SettingsStore.getInstance().getBoolean("SHOW_SDP_TAB", true)) {
                    fragments.add(targetTab);
                }
            } else {
                if (AppConfig.getInstance().getReconnectEnabled() && SettingsStore.getInstance().getBoolean("SHOW_SDP_TAB", true)) {
                    fragments.add(targetTab);
                }
                if (AppConfig.getInstance().getAdsEnabled() && SettingsStore.getInstance().getBoolean("SHOW_CALLS_TAB", AppConfig.getInstance().getSmsEnabled())) {
                    fragments.add(new ContactListFragment());
                }
                if (AppConfig.getInstance().getAutoLogin() && SettingsStore.getInstance().getBoolean("SHOW_CONTACTS_TAB", true)) {
                    fragments.add(new ContactsFragment());
                }
                // The conversation list is added in every branch; here it comes last instead of
                // first.
                fragments.add(new ConversationListFragment());
            }
        } else {
            if (SmsApp.isConnected) {
                fragments.add(new ConversationListFragment());
                if (AppConfig.getInstance().getAutoLogin() && SettingsStore.getInstance().getBoolean("SHOW_CONTACTS_TAB", true)) {
                    fragments.add(new ContactsFragment());
                }
                if (AppConfig.getInstance().getAdsEnabled() && SettingsStore.getInstance().getBoolean("SHOW_CALLS_TAB", AppConfig.getInstance().getSmsEnabled())) {
                    fragments.add(new ContactListFragment());
                }
                if (AppConfig.getInstance().getReconnectEnabled() && SettingsStore.getInstance().getBoolean("SHOW_SDP_TAB", true)) {
                    fragments.add(targetTab);
                }
                // In this mode DrawerFragment is added unconditionally: last when connected, first
                // when not.
                fragments.add(new DrawerFragment());
            } else {
                fragments.add(new DrawerFragment());

                if (AppConfig.getInstance().getReconnectEnabled() && SettingsStore.getInstance().getBoolean("SHOW_SDP_TAB", true)) {
                    fragments.add(targetTab);
                }
                if (AppConfig.getInstance().getAdsEnabled() && SettingsStore.getInstance().getBoolean("SHOW_CALLS_TAB", AppConfig.getInstance().getSmsEnabled())) {
                    fragments.add(new ContactListFragment());
                }
                if (AppConfig.getInstance().getAutoLogin() && SettingsStore.getInstance().getBoolean("SHOW_CONTACTS_TAB", true)) {
                    fragments.add(new ContactsFragment());
                }
                fragments.add(new ConversationListFragment());
            }
        }

        // Example with every switch on and no flags stored: mode1 connected gives conversations,
        // contacts, contact list and targetTab, so the index is 3; mode1 disconnected puts
        // targetTab first for 0; mode1 false disconnected puts the drawer first and targetTab at
        // 1.
        selectedTabIndex = fragments.indexOf(targetTab);
    }

    public final BaseFragment getFragment(int position) {
        // Unlike MainPagerAdapter, an out-of-range position throws here instead of returning null.
        return this.fragments.get(position);
    }

    public final int getCount() {
        return this.fragments.size();
    }

    /**
     * The cast requires every page object to be a BaseFragment; currentFragment follows the page
     * the pager makes primary.
     */
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (this.currentFragment != object) {
            this.currentFragment = (BaseFragment) object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
