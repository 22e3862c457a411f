/*
 * Builds each tab's view for MediaTabsFragment's pager: it inflates an ImageView from a layout
 * using the fragment's activity and picks a drawable by page position. Positions 0 to 6 each have
 * a drawable; any other position returns the inflated view without one.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class TabIconFactory
implements TabIconProvider {
    final MediaTabsFragment fragment;

    TabIconFactory(MediaTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View createTabIcon(ViewGroup container, int position, PagerAdapter adapter) {
        ImageView view = (ImageView)LayoutInflater.from(this.fragment.mainActivity).inflate(2131427415, container, false);
        // Cases are listed out of order (4 before 3), but each ends in break, so the order has no
        // effect; positions follow the pages list in MediaTabsFragment.
        switch (position) {
            case 0: {
                view.setImageDrawable(AppUtils.getDrawable(2131230996));
                break;
            }
            case 1: {
                view.setImageDrawable(AppUtils.getDrawable(2131231000));
                break;
            }
            case 2: {
                view.setImageDrawable(AppUtils.getDrawable(2131230997));
                break;
            }
            case 4: {
                view.setImageDrawable(AppUtils.getDrawable(2131230999));
                break;
            }
            case 3: {
                view.setImageDrawable(AppUtils.getDrawable(2131230994));
                break;
            }
            case 5: {
                view.setImageDrawable(AppUtils.getDrawable(2131230995));
                break;
            }
            case 6: {
                // The last case needs no break, since nothing follows it.
                view.setImageDrawable(AppUtils.getDrawable(2131230998));
            }
        }
        return view;
    }
}
