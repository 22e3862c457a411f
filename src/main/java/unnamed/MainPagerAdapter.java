/*
 * Pager adapter with two fragments, ordered by SmsApp.isConnected at construction, that also
 * remembers which fragment the pager last made primary.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    public BaseFragment currentFragment;
    private ArrayList<BaseFragment> fragments = new ArrayList();

    /**
     * Delegates to getFragment, so an out-of-range position yields null here.
     */
    public final Fragment getItem(int position) {
        return getFragment(position);
    }

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        // When connected, the conversation list is page 0; otherwise the contact list is page 0
        // and the conversation list page 1. The order stays fixed after construction.
        this.fragments.clear();
        if (SmsApp.isConnected) {
            this.fragments.add(new ConversationListFragment());
            this.fragments.add(new ContactListFragment3());
        } else {
            this.fragments.add(new ContactListFragment3());
            this.fragments.add(new ConversationListFragment());
        }
    }

    public final BaseFragment getFragment(int position) {
        try {
            return this.fragments.get(position);
        } catch (Exception ex) {
            ErrorLogger.report(ex);
            return null;
        }
    }

    public final int getCount() {
        return this.fragments.size();
    }

    /**
     * The cast requires every page object to be a BaseFragment; the field then tracks the page the
     * pager reports as primary.
     */
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (this.currentFragment != object) {
            this.currentFragment = (BaseFragment) object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
