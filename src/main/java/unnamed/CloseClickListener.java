/*
 * Click listener for the close control of a MediaTabsFragment: it pops the fragment manager's back
 * stack, but only while that fragment is visible, so clicks after it is hidden do nothing.
 */
package unnamed;

import android.view.View;

final class CloseClickListener
implements View.OnClickListener {
    final MediaTabsFragment fragment;

    CloseClickListener(MediaTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.isVisible()) {
            this.fragment.getFragmentManager().popBackStack();
        }
    }
}
