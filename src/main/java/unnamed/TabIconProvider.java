/*
 * Supplies one tab view per pager position, given the container it will join and the pager
 * adapter.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a tab strip the view of the tab at a position.
 */
public interface TabIconProvider {

    View createTabIcon(ViewGroup container, int position, PagerAdapter adapter);
}
