/*
 * Supplies the sticker picker's pages from a plain list that StickerPacksFragment clears and
 * refills. Pages return no title, because the tabs show icons or custom views instead.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class StickerPagerAdapter extends FragmentStatePagerAdapter {
		List<Fragment> fragments;
		final StickerPacksFragment owner;

		StickerPagerAdapter(StickerPacksFragment owner, FragmentManager manager) {
			super(manager);
			this.fragments = new ArrayList();
			this.owner = owner;
		}

		public final Fragment getItem(int position) {
			return fragments.get(position);
		}

		public final CharSequence getPageTitle(int position) {
			return null;
		}

		public final int getCount() {
			return fragments.size();
		}

		public final int getItemPosition(Object object) {
			int index = fragments.indexOf(object);
			// A fragment no longer in the list reports POSITION_NONE, so after a clear and notify
			// the pager destroys it instead of keeping a stale page.
			return index == -1 ? POSITION_NONE : index;
		}

		final void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}
	}
