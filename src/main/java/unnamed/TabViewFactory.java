/*
 * Adapts TabIconProvider so that subclasses implement only createTabView. createTabIcon is final
 * and forwards its arguments unchanged, so any tab strip asking for an icon gets that view.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab view provider whose subclasses build each tab's view in createTabView.
 */
public abstract class TabViewFactory implements TabIconProvider {

    public TabViewFactory() {
    }

    public abstract View createTabView(ViewGroup container, int position, PagerAdapter adapter);

    @Override
    public final View createTabIcon(ViewGroup container, int position, PagerAdapter adapter) {
        return createTabView(container, position, adapter);
    }
}
