/*
 * Pager adapter whose pages are exactly MediaTabsFragment.pages: the count is that list's size,
 * and each position returns the stored fragment. The list must therefore be filled before the
 * adapter is set on the pager.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class MediaPagerAdapter
extends FragmentPagerAdapter {
    final MediaTabsFragment fragment;

    MediaPagerAdapter(MediaTabsFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the existing instance rather than creating one, so page order follows the list
        // order set up in MediaTabsFragment.
        return this.fragment.pages.get(position);
    }

    @Override
    public final int getCount() {
        return this.fragment.pages.size();
    }
}
