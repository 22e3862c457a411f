/*
 * Click listener for the refresh icon: it opens another fragment through MainActivity, then
 * reopens the contact list 100 ms later through DelayedRefreshRunnable.
 */
package unnamed;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ContactListFragment2 owner;
    RefreshClickListener(ContactListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.mainActivity.openZxFragment();
        AppUtils.postDelayed(new DelayedRefreshRunnable(this), 100L);
    }
}
