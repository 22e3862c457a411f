/*
 * Passes a click on a category tab straight to that tab's listener as onTabClick, with the tab.
 */
package unnamed;

import android.view.View;

/**
 * Click listener for tabs.
 */
final class CategoryClickListener implements View.OnClickListener {
    private final CategoryTab tab;

    CategoryClickListener(CategoryTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        tab.listener.onTabClick(tab);
    }
}
